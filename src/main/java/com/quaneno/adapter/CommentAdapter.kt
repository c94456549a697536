/*
 * Shows one text row per comment in the form "nick：content". The text color marks whether the
 * comment's publisher id matches VodUtil.getUserId(). Counts and items are read straight from the
 * list given to the constructor, so the list's current contents decide what is shown.
 */
package com.quaneno.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dordalix.hbsdrone.R
import com.quaneno.bean.TVComment
import com.quaneno.vodupload.util.VodUtil

class CommentAdapter(private val context: Context, private val datas: List<TVComment.OnetopiccommentBean>) :
    BaseAdapter() {
    override fun getCount(): Int {
        return datas.size
    }

    override fun getItem(position: Int): Any {
        return datas[position]
    }

    /**
     * The position doubles as the item id, so ids are not stable if the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item: TVComment.OnetopiccommentBean = datas[position]
        val holder: ViewHolder
        var rootView = convertView
        // A row is inflated only when no recycled view is passed in. Otherwise the holder cached
        // in its tag is reused.
        if (rootView == null) {
            rootView =
                LayoutInflater.from(context).inflate(R.layout.quaneno_comment_list_item, parent, false)
            holder = ViewHolder(rootView!!)
            rootView.setTag(holder)
        } else {
            holder = rootView.getTag() as ViewHolder
        }

        // Comments whose publisher id equals VodUtil.getUserId() get the head color; all others use the
        // followed-button color, set on every bind because views are reused.
        if (item.getPubuserid().equals(VodUtil.getUserId())) {
            holder.tvCommentItemText.setTextColor(
                context.getResources()
                    .getColor(R.color.hubasn_setting_head_color)
            )
        } else {
            holder.tvCommentItemText.setTextColor(
                context.getResources()
                    .getColor(R.color.quaneno_followed_button)
            )
        }

        // Nick and content are joined with a full-width colon and no space. For example, nick
        // "Ann" and content "hi" give "Ann：hi".
        holder.tvCommentItemText.setText(item.getPubuser_nick() + "：" + item.getContent())

        return rootView!!
    }

    /**
     * Keeps the row's single text view so rebinding does not repeat findViewById. The !! throws if
     * the layout lacks the id.
     */
    inner class ViewHolder(val root: View) {
        val tvCommentItemText: TextView = root.findViewById<TextView>(R.id.tvCommentItemText)!!
    }
}
