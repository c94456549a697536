/*
 * Fragment whose whole behaviour is inherited from TVBaseTVFragment.
 */
package com.quaneno.ui

class NewestTVFragment : TVBaseTVFragment() {

}
