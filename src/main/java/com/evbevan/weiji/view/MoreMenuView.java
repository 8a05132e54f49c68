/*
 * Shows a floating satellite-style menu: a plus button plus a panel of five items, built from
 * three parallel arrays of images, pressed images and labels. explan plays a sound, animates the
 * panel and turns the plus icon to -135 degrees. collapse reverses this and, when the panel's
 * animation ends, removes the parent view from the window manager and shows the external button
 * again. Clicking an item runs its action and removes the parent view at once. setParentView must
 * be called before collapse or any item click, because both remove that view from the window
 * manager.
 */
package com.evbevan.weiji.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evbevan.weiji.R;
import com.evbevan.weiji.animation.SatelliteAnimationCreator;
import com.evbevan.weiji.fragment.EditActivity;
import com.evbevan.weiji.tool.EffectType;
import com.evbevan.weiji.tool.EventUtils;
import com.evbevan.weiji.tool.SkinUtils;
import com.evbevan.weiji.tool.SoundEffect;
import com.umeng.analytics.MobclickAgent;

/**
 * 更多菜单
 * 
 */
public class MoreMenuView extends FrameLayout implements View.OnClickListener {

    private FrameLayout mFrameLayout;
    private BottomToolView mReacoderHandleView;
    private View mParentView;
    private SkinImageView mImageView;
    private ImageView mExteButtonView;
    private WindowManager mWindowManager = null;
    
    private Context context;

    // 菜单资源
    private int[] mImageResouce = new int[] {
            R.drawable.ic_handle_icon,
            R.drawable.ic_photo_icon,
            R.drawable.ic_camar_icon,
            R.drawable.ic_recorder_icon,
            R.drawable.ic_synthesize_icon, };
    
    // 菜单点击时资源
    private int[] mImageResoucePress = new int[] {
            R.drawable.ic_handle_icon_press,
            R.drawable.ic_photo_icon_press,
            R.drawable.ic_camar_icon_press,
            R.drawable.ic_recorder_icon_press,
            R.drawable.ic_synthesize_icon_press, };

    // 菜单文字
    private int[] mTextResouce = new int[] {
            R.string.handwriting,
            R.string.photo,
            R.string.camera,
            R.string.sound,
            R.string.complex, };

    /**
     * Vertical distance between item rows; the constructor replaces this default with 60dp in
     * pixels.
     */
    private int mVstep = 70;
    /**
     * Horizontal step for the curved offset of the items; the constructor replaces it with 5dp in
     * pixels.
     */
    private int mHstep = 10;

    private EventUtils mEventUtils = null;

    public MoreMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
        mWindowManager = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        mEventUtils = EventUtils.getInstance();
        // Both steps are converted before init() because init uses them to place every item;
        // calling init first would lay items out with the raw defaults 70 and 10.
        mVstep = EventUtils.Dp2Px(getContext(), 60);
        mHstep = EventUtils.Dp2Px(getContext(), 5);
        init();
    }

    public void setRecorderHandlerView(BottomToolView bottomToolView) {
        mReacoderHandleView = bottomToolView;
    }

    public void setButtonView(ImageView imageView) {
        mExteButtonView = imageView;
    }

    // 展开
    public void explan() {
        SoundEffect.getInstance().playEffect(EffectType.Pop);
        mFrameLayout.startAnimation(SatelliteAnimationCreator
                .createItemOutAnimation(getContext(), 0, 0, 0, 0, 0.9f, 1.0f));
        // The plus icon turns from 0 to -135 degrees here, and collapse turns it back from -135 to
        // 0.
        mImageView.startAnimation(SatelliteAnimationCreator
                .createImageRotateAnimation(0, -135));
    }

    // 收缩
    public void collapse() {
        SoundEffect.getInstance().playEffect(EffectType.InsertAbort);
        // Detaching the old listener first keeps clearAnimation from firing an earlier end
        // callback, which would remove the parent view before this collapse finishes.
        if (mFrameLayout.getAnimation() != null) {
            mFrameLayout.getAnimation().setAnimationListener(null);
        }
        mFrameLayout.clearAnimation();
        mImageView.clearAnimation();

        mFrameLayout.startAnimation(SatelliteAnimationCreator
                .createItemInAnimation(getContext(), 0, 0, 0, 0, 0.9f, 1.0f));
        mImageView.startAnimation(SatelliteAnimationCreator
                .createImageRotateAnimation(-135, 0));


        // Reads back the animation just started on the panel, so the listener attaches to the
        // collapse animation and removal waits until the shrink has played.
        Animation animation = mFrameLayout.getAnimation();;
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Removing the parent view hides the whole overlay; the external button comes back
                // only if setButtonView supplied one.
                mWindowManager.removeView(mParentView);
                mParentView.setVisibility(View.GONE);
                if(mExteButtonView != null)mExteButtonView.setVisibility(View.VISIBLE);
            }
        });

    }

    public void setParentView(View parentView) {
        mParentView = parentView;
    }

    /**
     * Precondition: the view was inflated with this FrameLayout as parent, so its params are
     * FrameLayout.LayoutParams and the cast holds.
     */
    private static FrameLayout.LayoutParams getLayoutParams(View view) {
        return (FrameLayout.LayoutParams) view.getLayoutParams();
    }

    private void init() {
        // 底盘
        mFrameLayout = (FrameLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.menu_bottom_menu,
                        MoreMenuView.this, false);
        // 菜单
        for (int i = 0; i < mTextResouce.length; i++) {
            // Copied to a final local so both listeners below keep this item's index.
            final int position = i;
            View menuView = LayoutInflater.from(getContext())
                    .inflate(R.layout.menu_item_layout,
                            MoreMenuView.this, false);
            ImageView itemImage = (ImageView) menuView
                    .findViewById(R.id.sat_item_image);
            itemImage.setImageResource(mImageResouce[i]);

            TextView itemText = (TextView) menuView
                    .findViewById(R.id.sat_item_text);
            itemText.setText(mTextResouce[i]);
            // 设置参数
            LayoutParams layoutParams = getLayoutParams(menuView);
            // With mVstep = 60dp, item i sits 60i + 12 dp from the bottom. rightMargin uses
            // integer division: for i = 0..4, i*i/2 gives 0, 0, 2, 4, 8, so with 5dp steps the
            // items shift 0, 0, 10, 20, 40 dp and form a curve.
            layoutParams.bottomMargin = mVstep * i + mVstep / 5;
            layoutParams.rightMargin = (i * i / 2) * mHstep;
            menuView.setLayoutParams(layoutParams);
            menuView.setOnTouchListener(new OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {
                    // Finds the item by child index, which relies on items being added to the
                    // panel at index position in loop order.
                    ImageView itemImage = (ImageView) mFrameLayout
                            .getChildAt(position).findViewById(
                                    R.id.sat_item_image);
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            itemImage
                                    .setImageResource(mImageResoucePress[position]);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                        // Every action except down and move restores the normal image, so a
                        // cancelled or released press never stays highlighted.
                        default:
                            itemImage.setImageResource(mImageResouce[position]);
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click listener still
                    // fires on release.
                    return false;
                }
            });
            menuView.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    SoundEffect.getInstance().playEffect(EffectType.Pop);
                    // Dispatches on the label resource, which ties each action to the order of
                    // mTextResouce.
                    switch (mTextResouce[position]) {
                        case R.string.handwriting:
                            mEventUtils.quickmenuclick(3);
                            break;
                        case R.string.photo:
                            mEventUtils.quickmenuclick(1);
                            break;
                        case R.string.camera:
                            mEventUtils.quickmenuclick(2);
                            break;
                        case R.string.sound:
                            // The sound item does nothing unless setRecorderHandlerView supplied a
                            // bottom tool view.
                            if(mReacoderHandleView != null){
                                MobclickAgent.onEvent(getContext().getApplicationContext(),
                                        "radiocreate", "列表菜单");
                                mReacoderHandleView.startRecorderForMoveMenu();
                            }
                            break;
                        case R.string.complex:
                        	//友盟
                        	MobclickAgent.onEvent(getContext().getApplicationContext(),
                                    "ComprehensiveCreate", "综合新建");
                        	// Starts EditActivity with the extra editcreat=newevent, then
                        	// continues into default, which only breaks.
                        	Intent intentedit = new Intent(context,
                					EditActivity.class);
                        	intentedit.putExtra("editcreat", "newevent");
                        	context.startActivity(intentedit);
                        default:
                            break;
                    }
                    // After any item, the overlay is removed at once, without the collapse
                    // animation.
                    mWindowManager.removeView(mParentView);
                    mParentView.setVisibility(View.GONE);
                    if(mExteButtonView != null)mExteButtonView.setVisibility(View.VISIBLE);
                }
            });
            mFrameLayout.addView(menuView, layoutParams);
        }
        // 加号
        mImageView = (SkinImageView) LayoutInflater.from(getContext())
                .inflate(R.layout.menu_image_view_layout,
                        MoreMenuView.this, false);
        SkinUtils.getInstance().setBitMapImageForSelector("/ic_more_menu_normal.png", 
                "/ic_more_menu_press.png", mImageView, R.drawable.btn_selector_add_event_button_scroll);
        LayoutParams layoutParams = getLayoutParams(mImageView);
        // The plus button sits 6dp from the bottom and 7dp from the right edge.
        layoutParams.bottomMargin = Math
                .abs(EventUtils.Dp2Px(getContext(), 6));
        layoutParams.rightMargin = Math.abs(EventUtils.Dp2Px(
                getContext(), 7));
        mImageView.setLayoutParams(layoutParams);
        addView(mImageView);

        // 设置菜单位置
        layoutParams = getLayoutParams(mFrameLayout);
        layoutParams.bottomMargin = Math.abs(EventUtils.Dp2Px(
                getContext(), 50));
        addView(mFrameLayout);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches this view collapses the menu, but only once a parent view exists
        // for collapse to remove.
        if(mParentView != null)collapse();
        return super.onTouchEvent(event);
    }
}
