/*
 * Extends ListView so that dragging past its top or bottom edge asks an OnLoadListener for more
 * data. onTouchEvent records the direction of the finger's drag in mScrollY and whether the drag
 * began at the first row. While the list scrolls, onScrollStateChanged shows the header or footer
 * LoadButton and prepares a Runnable. When scrolling goes idle, it posts that Runnable after one
 * second or hides the button. mIsInversion decides which edge means earlier data and which means
 * refresh, and the view forwards scroll events to any listener set through setOnScrollListener.
 */
package com.garvotor.outsdk.cservice;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garvotor.outsdk.utils.Utils;

/**
 * ListView封装类
 * 
 * 使用两个LoadButton作为ListView的顶部按钮和底部按钮，滚动到顶部或底部时自动加载。
 */
public final class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 加载状态监听器
	 */
	public static interface OnLoadListener {
		/**
		 * 加载早期数据
		 */
		public abstract void onLoadEarlier();

		/**
		 * 刷新新数据
		 */
		public abstract void onRefresh();
	}

	/** 滚动空闲状态 */
	private static final int SCROLL_IDLE = 0;
	/** 上下文 */
	private Context mContext;

	/** 加载顶部按钮 */
	private LoadButton mHeaderBtn;
	/** 加载底部按钮 */
	private LoadButton mFooterBtn;

	/** 滚动状态 */
	private int mScrollState = SCROLL_IDLE;

	/** 上次y坐标 */
	private float mLastY = 0;
	/** y方向的滚动 */
	private float mScrollY = 0;

	/** 是否还有早期数据 */
	private boolean mAnyEarlier = true;

	/** 是否逆置 */
	private boolean mIsInversion = true;

	/** OnLoadListener */
	private OnLoadListener mOnLoadListener;

	/** 滚动停止后待执行的加载更多任务 */
	private Runnable mLoadMoreRunnable;

	/** 滚动停止后待执行的加载早期数据任务 */
	private Runnable mLoadEarlierRunnable;

	/** 是否可以刷新 */
	private boolean mRefreshable = false;

	/** OnScrollListener */
	private OnScrollListener mOnScrollListener;

	/**
	 * 构造函数
	 * 
	 * @param context 上下文
	 */
	public AutoLoadListView(Context context) {
		super(context);
		this.mContext = context;
		buildHeaderAndFooter();
		// Uses super because the overridden setOnScrollListener only stores an outer listener;
		// this call is what makes the list receive its own scroll callbacks.
		super.setOnScrollListener(this);
	}

	/**
	 * 生成顶部按钮和底部按钮
	 */
	private void buildHeaderAndFooter() {
		mHeaderBtn = new LoadButton(this.mContext, true);
		mHeaderBtn.setOnBtnClickListener(new LoadButton.OnBtnClickListener() {

			@Override
			public void onClick(View view, String btnType) {
				// Only a button in the loadable state asks the listener for earlier data; any
				// other button type is ignored.
				if (CServiceConfig.LOADBTN_TO_LOAD.equals(btnType)) {
					if (mOnLoadListener != null) {
						mOnLoadListener.onLoadEarlier();
					}
					return;
				}
			}
		});
		mHeaderBtn.setPadding(0, Utils.dip2px(mContext, 10), 0, 0);
		this.addHeaderView(mHeaderBtn);
		// The header starts hidden; onScrollStateChanged shows it only when the list is dragged
		// down at the top.
		hideHeader();

		mFooterBtn = new LoadButton(this.mContext, true);
		mFooterBtn.setPadding(0, 0, 0, Utils.dip2px(mContext, 10));
		// Only a plain View is added as footer here, so getFooterViewsCount() stays 1 until
		// showFooter adds mFooterBtn as a second footer.
		View view = new View(this.mContext);
		this.addFooterView(view);
	}

	/**
	 * 显示头部按钮
	 * 
	 * @return 是否成功显示头部按钮
	 */
	private boolean showHeader() {
		return mHeaderBtn.show();
	}

	/**
	 * 隐藏头部按钮
	 */
	private void hideHeader() {
		mHeaderBtn.gone();
	}

	/**
	 * 显示尾部按钮，如果尾部按钮已经显示则返回false，否则返回true
	 * 
	 * @return 是否成功显示尾部按钮
	 */
	private boolean showFooter() {
		boolean ret = false;
		// A count of 1 means only the plain View is present, so a repeated call returns false and
		// mFooterBtn is not added twice.
		if (this.getFooterViewsCount() == 1) {
			this.addFooterView(mFooterBtn);
			ret = true;
		}
		return ret;
	}

	/**
	 * 隐藏尾部按钮
	 * 
	 * @param isLoadMoreDone 加载更多是否已经完成
	 */
	private void hideFooter(boolean isLoadMoreDone) {
		this.removeFooterView(mFooterBtn);
	}

	/**
	 * 判断是否已经填满
	 * 
	 * @param beTheHead 是否是顶部
	 * @return 是否已经填满
	 */
	private boolean isFillScreen(boolean beTheHead) {
		boolean ret = true;
		// In normal order the top edge counts as filled, so a short list does not block loading at
		// the header.
		if (!mIsInversion && beTheHead) {
			return true;
		}
		Adapter adapter = this.getAdapter();
		if (adapter == null) {
			return false;
		}
		// True only when some rows are off screen; e.g. a count of 10 with positions 0 to 9
		// visible gives 10 < 10, false. The adapter ListView returns here wraps the header and
		// footer views, so they are part of the count.
		ret &= (this.getLastVisiblePosition() - this.getFirstVisiblePosition() + 1) < adapter.getCount();
		ret &= hasEarlier(beTheHead);
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				// A pull at the top may only trigger loading when the touch started with position
				// 0 (the header) on screen.
				mRefreshable = getFirstVisiblePosition() < 1;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				mScrollY = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// Adds each move event's offset from the down position; only the sign is used
				// later, positive for a downward drag and negative for an upward one.
				mScrollY += ev.getY() - mLastY;
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 列表是否还有最近的数据/早期数据
	 * 
	 * @param showEarlier 是否要显示早期的
	 * @return 是否还有更多
	 */
	private boolean hasEarlier(boolean showEarlier) {
		// When mIsInversion and showEarlier differ the answer is true; only when they match does
		// it depend on mAnyEarlier. E.g. an inverted list asked about its top (true, true) returns
		// mAnyEarlier.
		return mIsInversion ^ showEarlier ? true : mAnyEarlier;
	}

	/**
	 * 设置是否应该逆置显示
	 * 
	 * @param isInversion 是否逆序
	 */
	public void setIsInversion(boolean isInversion) {
		this.mIsInversion = isInversion;
	}

	/**
	 * 设置是否还有更多（早期）的记录
	 * 
	 * @param anyEarlier 是否有早期的数据
	 */
	public void setAnyEarlierMore(boolean anyEarlier) {
		this.mAnyEarlier = anyEarlier;
		mHeaderBtn.reset();
	}

	/**
	 * 加载完毕后隐藏加载按钮
	 * 
	 * @param isLoadEarlier 是否是加载早期数据
	 * @param isOneTurnOver 传给hideFooter
	 */
	public void onLoadComlete(boolean isLoadEarlier, boolean isOneTurnOver) {
		// Matches the edges chosen in onScrollStateChanged: inverted with isLoadEarlier true gives
		// false here, so the header is hidden; not inverted gives true, so the footer is hidden.
		if (mIsInversion ^ isLoadEarlier) {
			hideFooter(isOneTurnOver);
		} else {
			hideHeader();
		}
	}

	/**
	 * 设置加载监听器
	 * 
	 * @param onLoadListener 加载监听器
	 */
	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.mOnLoadListener = onLoadListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
	}

	@Override
	public final void setOnScrollListener(OnScrollListener onScrollListener) {
		// Stores the listener instead of passing it to super, so this view stays registered with
		// the ListView and forwards each event itself.
		this.mOnScrollListener = onScrollListener;
	}

	@Override
	public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
		// set scroll state
		mScrollState = scrollState;

		if (mScrollState == SCROLL_IDLE) {
			// At idle, a load prepared during scrolling is posted only if the list still rests on
			// its last row, and then runs after 1000 ms.
			if (this.getLastVisiblePosition() >= this.getCount() - 1 && mLoadMoreRunnable != null) {
				// 如果LoadMore延时加载不为空，则加载LoadMore延时任务
				this.postDelayed(mLoadMoreRunnable, 1000);
			} else {
				hideFooter(false);
			}

			if (this.getFirstVisiblePosition() < 1 && mLoadEarlierRunnable != null && mRefreshable) {
				// 如果LoadEarlier延时加载不为空，则加载LoadEarlier延时任务
				this.postDelayed(mLoadEarlierRunnable, 1000);
			} else {
				hideHeader();
			}
			// Both pending tasks are cleared each time scrolling stops, so each is posted at most
			// once and the next scroll must prepare it again.
			mLoadMoreRunnable = null;
			mLoadEarlierRunnable = null;
		} else {
			// 滚动到底部时显示尾部按钮，并准备滚动停止后执行的加载任务
			if (this.getLastVisiblePosition() == this.getCount() - 1
					&& isFillScreen(false) && mScrollY < 0
					&& showFooter()) {
				// Prepared only when the last row is visible, rows overflow the screen, the drag
				// was upward and the footer was newly added. When inverted the bottom edge
				// refreshes; otherwise it loads earlier data.
				mLoadMoreRunnable = new Runnable() {
					@Override
					public void run() {
						if (mOnLoadListener != null) {
							if (mIsInversion) {
								mOnLoadListener.onRefresh();
							} else {
								mOnLoadListener.onLoadEarlier();
							}
						}
					}
				};
			}

			if (this.getFirstVisiblePosition() < 1
					&& isFillScreen(true) && mScrollY > 0
					&& mRefreshable
					&& showHeader()) {
				// Mirror case for the top edge: needs a downward drag that started at the first
				// row. It loads earlier data when inverted and refreshes otherwise.
				mLoadEarlierRunnable = new Runnable() {
					@Override
					public void run() {
						if (mOnLoadListener != null) {
							if (mIsInversion) {
								mOnLoadListener.onLoadEarlier();
							} else {
								mOnLoadListener.onRefresh();
							}
						}
					}
				};
			}
		}

		// The outer listener receives the event after this view has handled it.
		if (mOnScrollListener != null) {
			mOnScrollListener.onScrollStateChanged(absListView, scrollState);
		}
	}

	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mOnScrollListener != null) {
			mOnScrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
