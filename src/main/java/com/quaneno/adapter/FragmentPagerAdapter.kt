/*
 * Feeds a list of fragments to a view pager and lets that list be swapped. Before a new list is
 * installed, every old fragment is removed in one committed transaction, and that transaction is
 * run at once. Only then is the pager told to refresh.
 */
package com.quaneno.adapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager

import java.util.ArrayList

/**
 * Fragment适配器
 */
open class FragmentPagerAdapter : android.support.v4.app.FragmentPagerAdapter {
    private var fm: FragmentManager? = null
    private var fragments: ArrayList<Fragment>? = null

    /**
     * This constructor leaves the list null, so getCount and getItem throw until setFragments
     * supplies a list.
     */
    constructor(fm: FragmentManager) : super(fm) {
        this.fm = fm
    }

    constructor(fm: FragmentManager, fragments: ArrayList<Fragment>) : super(fm) {
        this.fm = fm
        this.fragments = fragments
    }

    override fun getCount(): Int {
        return fragments!!.size
    }

    override fun getItem(position: Int): Fragment {
        return fragments!![position]
    }

    fun setFragments(fragments: ArrayList<Fragment>?) {
        if (this.fragments != null) {
            // The fm!! here holds because both constructors set fm.
            val ft = fm!!.beginTransaction()
            for (f in this.fragments!!) {
                ft.remove(f)
            }
            ft.commit()
            // The removals run now, so the old fragments are gone before notifyDataSetChanged asks
            // for items again.
            fm!!.executePendingTransactions()
        }
        // A null argument keeps the old list; clearFragment passes an empty list instead.
        if (fragments != null) {
            this.fragments = fragments
        }
        notifyDataSetChanged()
    }

    fun clearFragment() {
        setFragments(ArrayList())
    }

}
