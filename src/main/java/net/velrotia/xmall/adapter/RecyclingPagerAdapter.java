package net.velrotia.xmall.adapter;

/**
 * The same recycling pager base as the Q&A part's: pages come from getView, which gets back the
 * view of a destroyed page to reuse.
 */
public abstract class RecyclingPagerAdapter extends net.velrotia.wenda.adapter.RecyclingPagerAdapter {
}
