/*
 * Container that inflates a layout holding an AutoScrollViewPager and a CirclePageIndicator and
 * exposes them as one unit. setAdapter wires the pager, binds the indicator and sets the scrolling
 * options. The start and stop calls pass straight to the pager.
 */
package com.vallazo.weclub.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.vallazo.weclub.R;
import com.viewpagerindicator.CirclePageIndicator;

//viewpager的父布局
public class AutoFlowView extends RelativeLayout {
  private AutoScrollViewPager viewPager;
  private CirclePageIndicator indicator;

  public AutoFlowView(Context context) {
    this(context, null);
  }

  public AutoFlowView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.auto_flow_view, this);
    init();
  }

  private void init() {
    viewPager = (AutoScrollViewPager) findViewById(R.id.view_pager);
    indicator = (CirclePageIndicator) findViewById(R.id.indicator);
  }

  public void setAdapter(PagerAdapter adapter) {
    viewPager.setAdapter(adapter);
    // The indicator is bound only after the adapter is set, since CirclePageIndicator rejects a
    // pager that has no adapter.
    indicator.setViewPager(viewPager);
    viewPager.setInterval(3000);
    viewPager.setSlideBorderMode(0);
  }

  public void startAutoScroll() {
    viewPager.startAutoScroll();
  }

  public void stopAutoScroll() {
    viewPager.stopAutoScroll();
  }
}
