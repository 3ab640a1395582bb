/*
 * Builds an app bar of fixed height whose content sits in one FrameLayout container: a centred
 * one-line title, a back button and a close button on the left, a bottom divider, and on the right
 * either up to two menu buttons or a single overflow button. The init block reads the styled
 * attributes first, because init() sizes every child from them, above all from alignHead, which
 * decides whether a head top margin is added above the bar. onMeasure enforces the same height at
 * every layout pass. Each setMenu call first clears the previous right-side views, then rebuilds
 * them and resizes the title so it stays centred between the buttons. Button clicks go to the
 * listener properties and to the callbacks passed to setMenu.
 */
package com.c2.mobile.runtime.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.c2.mobile.core.util.C2DeviceUtils
import com.c2.mobile.runtime.R
import com.c2.mobile.runtime.view.TitleBarUtils.getActionBarViewHeight
import com.c2.mobile.runtime.view.TitleBarUtils.getHeadTopMargin
import com.google.android.material.appbar.AppBarLayout

/**
 * 导航栏默认处理全屏下的头部间距防遮挡 顶部有间距 ：下沉 无间距 ：非下沉
 * 自定义属性：showElevation 是否显示底部阴影线
 * 自定义属性：showDividerLine 是否显示分割线
 * 自定义属性：showBackIcon 是否显示返回按钮
 * 自定义属性：backText 左上角文字描述
 * 自定义属性：overflowButton 右上角按钮
 * 自定义属性：backIconColor 返回按钮的颜色
 * 自定义属性：titleColor 标题的颜色
 */
class TitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppBarLayout(context, attrs, defStyleAttr) {

    /**
     * Invoked with the clicked view when the back button (mImageButton) is tapped; with no
     * listener set, a tap does nothing.
     */
    var backClickListener: ((View) -> Unit)? = null
    /**
     * Invoked when the close button (mLeftSecondButton) is tapped, which can only happen while
     * showCloseBtn(true) has made it visible.
     */
    var closeClickListener: ((View) -> Unit)? = null

    //当前标题
    private var mCurrentTitle: String? = null
        set(value) {
            // During construction the text view does not exist yet, so the value read from
            // attributes is stored here and only shown when init() sets the text explicitly.
            mTitleTextView?.text = value
            field = value
        }

    //背景颜色
    private var mNavigationBgColor: Int = 0
        set(value) {
            // Paints the inner container, not the AppBarLayout itself, so the colour also covers
            // the head top margin area.
            mFrameLayout?.setBackgroundColor(value)
        }

    //标题
    private var mTitleTextView: TextView? = null

    //容器

    private var mFrameLayout: FrameLayout? = null

    //导航栏高度
    private var mToolbarHeight: Int = 0

    //按钮宽度
    private var mButtonWidth: Int = 0

    //文字宽度
    private var mTextWidth: Int = 0

    //回退按钮
    private var mImageButton: ImageView? = null

    //关闭按钮
    private var mLeftSecondButton: ImageView? = null

    //右侧按钮
    private var rightImageButton: ImageView? = null

    //分割线
    private var mDividerView: View? = null
    //屏幕宽度
    private var screenWidth: Int = 0

    private var isShowCloseIcon: Boolean = false
        set(value) {
            mLeftSecondButton?.apply {
                // INVISIBLE rather than GONE keeps the button's slot, although the button is
                // placed by margins, so other views do not move either way.
                this.visibility = if (value) View.VISIBLE else View.INVISIBLE
            }
            field = value
        }

    private var isShowDividerLine: Boolean = true
    private var isShowBackIcon: Boolean = true
    private val mMenuList = ArrayList<PreMenuItem>()
    private val mMenuDropList = ArrayList<PreMenuItem>()
    private val mMenuViewList = ArrayList<View>()
    private var backDrawable: Drawable? = null
        set(value) {
            // A null drawable is ignored and the current image and stored value are kept.
            value?.apply {
                mImageButton?.setImageDrawable(this)
                field = this
            }
        }
    private var closeDrawable: Drawable? = null
        private set(value) {
            // Same rule as backDrawable: null leaves the close button's image unchanged.
            value?.apply {
                mLeftSecondButton?.setImageDrawable(this)
                field = this
            }
        }
    private var rightDrawable: Drawable? = null
        private set(value) {
            // Stored so that setMenu can use it for the overflow button; it takes precedence over
            // the overflowButton attribute.
            value?.apply {
                rightImageButton?.setImageDrawable(this)
                field = this
            }
        }

    private var mBackText: String? = null
    private var isShowElevation: Boolean = false
    private var isAlignHead: Boolean = false
    private var rightButtonDrawable: Drawable? = null
    private var backIconColor: Int = 0
    private var titleColor: Int = 0

    /**
     * Attributes must be read before init() runs, because the views it builds take their sizes,
     * margins, colours and visibility from these fields.
     */
    init {
        val customAttrs =
            context.theme.obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0)
        mCurrentTitle = customAttrs.getString(R.styleable.TitleBar_title)
        mBackText = customAttrs.getString(R.styleable.TitleBar_backText)
        isShowElevation = customAttrs.getBoolean(R.styleable.TitleBar_showElevation, false)
        isShowDividerLine = customAttrs.getBoolean(R.styleable.TitleBar_showDividerLine, true)
        isShowBackIcon = customAttrs.getBoolean(R.styleable.TitleBar_showBackIcon, true)
        isAlignHead = customAttrs.getBoolean(R.styleable.TitleBar_alignHead, false)
        rightButtonDrawable = customAttrs.getDrawable(R.styleable.TitleBar_overflowButton)
        // A colour of 0 means the attribute is unset, so fully transparent black cannot be chosen
        // as an icon or title colour.
        backIconColor = customAttrs.getColor(R.styleable.TitleBar_backIconColor, 0)
        titleColor = customAttrs.getColor(R.styleable.TitleBar_titleColor, 0)
        customAttrs.recycle()
        init()
    }

    /**
     * 用于构造方法的基础初始化 主要是创建左控件，标题，根控件
     */
    private fun init() {
        // Not fitting system windows lets this view add the head top margin itself rather than
        // taking window insets as padding.
        fitsSystemWindows = false
        mToolbarHeight = getActionBarViewHeight(context)
        mButtonWidth = resources.getDimensionPixelSize(R.dimen.title_bar_left_icon_width)
        mTextWidth = resources.getDimensionPixelSize(R.dimen.title_bar_left_text_width)
        mFrameLayout = FrameLayout(context).apply {
            val params = AppBarLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                mToolbarHeight + if (!isAlignHead) getHeadTopMargin(context) else 0
            )
            this@TitleBar.addView(this, params)
        }

        mTitleTextView = TextView(context).apply {
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.text_size_larger).toFloat()
            )
            this.ellipsize = TextUtils.TruncateAt.END//将省略号显示在最后面
            this.maxLines = 1//只能有一行
            this.typeface = Typeface.defaultFromStyle(Typeface.BOLD)//设置字体加粗
            //计算标题宽度
            screenWidth = C2DeviceUtils.getScreenWidth(context)
            // Width leaves room for one button slot on each side, e.g. screen 1080, button 150:
            // 1080 - 300 + 10 = 790 px.
            val layoutParams = FrameLayout.LayoutParams(
                screenWidth - mButtonWidth * 2 + 10,
                mToolbarHeight
            ).apply {
                gravity = Gravity.CENTER
                // The same top margin as the container's extra height, so the title fills only the
                // lower toolbar band.
                topMargin = if (!isAlignHead) getHeadTopMargin(context) else 0
            }
            mFrameLayout?.addView(this, layoutParams)
        }

        //设置标题名居中
        mTitleTextView?.gravity = Gravity.CENTER_HORIZONTAL

        if (null != mCurrentTitle) {
            //设置当前标题
            mTitleTextView?.text = mCurrentTitle
        }
        //第一个图片按钮
        mImageButton = mFrameLayout?.let {
            // Slot count 0 on the left: left margin 0, at the left edge.
            getImageButton(it, true)
        }
        //第二个按钮（关闭）
        mLeftSecondButton = mFrameLayout?.let {
            // Slot count 1 on the left: left margin equals one button width, just right of the
            // back button.
            getImageButton(it, true, 1)
        }.apply {
            this?.setImageDrawable(
                /**
                 * FontDrawable的构造函数
                 * @param context 上下文
                 * @param string 字符串图片
                 * @param textSize 字体大小
                 * @param textColor 字体颜色
                 * @param viewWidth 父控件宽度
                 * @param viewHeight 父控件高度
                 */
                FontDrawable(
                    context,
                    "关闭",
                    getTextSize()?.toFloat(),
                    resources.getColor(R.color.color_title_bar_back),
                    mButtonWidth,
                    mToolbarHeight
                )
            )
        }


        // The close button is hidden from the start and only showCloseBtn changes that.
        mLeftSecondButton?.visibility = View.INVISIBLE

        if (!isShowElevation) {
            // Removes the AppBarLayout shadow unless showElevation is set.
            targetElevation = 0f//去掉底部阴影
        }

        mImageButton?.setOnClickListener {
            backClickListener?.invoke(it)
        }

        mLeftSecondButton?.setOnClickListener {
            closeClickListener?.invoke(it)
        }

        // With no backText the themed arrow is used, tinted with backIconColor or the default back
        // colour; with backText the label is drawn as a FontDrawable. With showBackIcon false the
        // back button stays in place without an image.
        if (isShowBackIcon) {
            //mBackText为null时使用ic_arrow_back
            mImageButton?.setImageDrawable(
                if (mBackText == null) ResourcesCompat.getDrawable(
                    resources, R.drawable.ic_arrow_back, null
                )?.apply {
                    val color =
                        if (backIconColor == 0) resources.getColor(R.color.color_title_bar_back) else backIconColor
                    // SRC_IN keeps the arrow's shape but replaces all its pixels with the single
                    // colour.
                    this.colorFilter =
                        PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
                } else FontDrawable(
                    context, mBackText ?: "取消", getTextSize()?.toFloat(),
                    resources.getColor(R.color.color_title_bar_back),
                    mButtonWidth, mToolbarHeight
                )
            )
        }

        //设置标题颜色
        if (titleColor != 0) {
            // A nonzero titleColor attribute wins; otherwise the title uses the same default
            // colour as the back icon.
            mTitleTextView?.setTextColor(titleColor)
        } else {
            mTitleTextView?.setTextColor(resources.getColor(R.color.color_title_bar_back))
        }

        //默认添加分割线
        mDividerView = View(context).apply {
            setBackgroundColor(
                resources.getColor(
                    R.color.divider_color
                )
            )
        }
        //分割线的高度
        val dividerLineHeight = resources.getDimensionPixelSize(R.dimen.divider_height)
        val dividerLP = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            dividerLineHeight
        ).apply {
            // The divider is added after the title and buttons and sits at the bottom, so it is
            // drawn over anything it overlaps there.
            gravity = Gravity.BOTTOM
        }
        mFrameLayout?.addView(mDividerView, dividerLP)
        // GONE when showDividerLine is false; setDividerLineVisibility can change this later.
        mDividerView?.visibility = if (isShowDividerLine) View.VISIBLE else View.GONE

    }

    /**
     * 创建按钮图片
     * @param frameLayout 框架布局
     * @param isLeft 是左边的 false是右边的
     * @param count 第几个按钮
     */
    private fun getImageButton(
        frameLayout: FrameLayout,
        isLeft: Boolean,
        count: Int = 0
    ): ImageView {
        // Each call adds a new view to the container, so callers must keep the returned view in
        // order to remove it later.
        val imageButton = ImageView(frameLayout.context).apply {
            setBackgroundColor(Color.TRANSPARENT)
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        val leftMargin: Int
        val rightMargin: Int
        // Slots are counted from the chosen edge, e.g. right with count 1 and width 150 gives
        // rightMargin 150, one slot in from the right edge.
        if (isLeft) {
            //需要返回的左边
            leftMargin = count * mButtonWidth
            rightMargin = 0
        } else {
            //返回的右边
            leftMargin = 0
            rightMargin = count * mButtonWidth
        }
        val params =
            FrameLayout.LayoutParams(mButtonWidth, mToolbarHeight).apply {
                this.leftMargin = leftMargin
                this.rightMargin = rightMargin
                //是否下沉
                topMargin = if (!isAlignHead) getHeadTopMargin(frameLayout.context) else 0
                //在相对应的位置显示
                gravity = if (isLeft) Gravity.START else Gravity.END
            }
        frameLayout.addView(imageButton, params)
        return imageButton
    }

    /**
     * 创建文字按钮
     * @param frameLayout 框架布局
     * @param isLeft 是左边的 false是右边的
     * @param count 第几个按钮
     */
    private fun getTextButton(
        frameLayout: FrameLayout,
        isLeft: Boolean,
        count: Int = 0
    ): TextView {
        // Works like getImageButton, but slots are mTextWidth wide and the view is a centred
        // TextView.
        val textButton = TextView(frameLayout.context).apply {
            gravity = Gravity.CENTER
        }

        val leftMargin: Int
        val rightMargin: Int
        // Margins are count times the text slot width, so text buttons step by mTextWidth rather
        // than by mButtonWidth.
        if (isLeft) {
            //需要返回的左边
            leftMargin = count * mTextWidth
            rightMargin = 0
        } else {
            //返回的右边
            leftMargin = 0
            rightMargin = count * mTextWidth
        }

        val params =
            FrameLayout.LayoutParams(mTextWidth, mToolbarHeight).apply {
                this.leftMargin = leftMargin
                this.rightMargin = rightMargin
                //是否下沉
                topMargin = if (!isAlignHead) getHeadTopMargin(frameLayout.context) else 0
                //在相对应的位置显示
                gravity = if (isLeft) Gravity.START else Gravity.END
            }
        frameLayout.addView(textButton, params)
        return textButton
    }


    /**
     * 获取字体大小
     * @return 字体大小
     */
    @SuppressLint("CustomViewStyleable")
    private fun getTextSize(): Int? {
        // Reads android:textSize from the theme's actionMenuTextAppearance style, so the text
        // drawables match action menu text.
        val textSizeAttr = intArrayOf(android.R.attr.textSize)
        val typedValue = TypedValue()
        val textSize: Int?
        if (context.theme.resolveAttribute(
                androidx.appcompat.R.attr.actionMenuTextAppearance,
                typedValue,
                true
            )
        ) {
            val textAppearance = context.obtainStyledAttributes(
                typedValue.resourceId,
                textSizeAttr
            )
            // Falls back to 1 px if that style has no textSize.
            textSize = textAppearance.getDimensionPixelSize(0, 1)
            textAppearance.recycle()
        } else {
            // If the theme lacks the attribute, null is passed on to FontDrawable.
            textSize = null
        }
        return textSize
    }

    /**
     * 为了动态高度测量
     * @param widthMeasureSpec 控件的测量宽度
     * @param heightMeasureSpec 控件的测量高度
     */
    @SuppressLint("WrongConstant")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Super measures the children and width first; only the height is then replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (mToolbarHeight == 0) {
            // Recomputed here in case the value read in init() was 0.
            mToolbarHeight = getActionBarViewHeight(context)
        }
        val measureHeight = mToolbarHeight + if (!isAlignHead) getHeadTopMargin(context) else 0
        val measureHeightMode = MeasureSpec.EXACTLY
        val newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(measureHeight, measureHeightMode)
        // Width and state from super are kept; the height is forced to toolbar plus head margin
        // whatever the parent asked for.
        setMeasuredDimension(measuredWidthAndState, MeasureSpec.getSize(newHeightMeasureSpec))
    }

    /**
     * 设置更多菜单
     * @param context 上下文
     * @param preMenuList 菜单数组
     * @param onMenuItemLongClick 菜单长按
     * @param onMenuItemClick 菜单点击
     * @param onMoreMenuClick 更多按钮点击
     */
    @JvmOverloads
    fun setMenu(
        context: Context,
        preMenuList: List<PreMenuItem>,
        onMenuItemLongClick: ((PreMenuItem) -> Unit)? = null,
        onMenuItemClick: (PreMenuItem, View) -> Unit = { _, _ -> },
        onMoreMenuClick: (() -> Unit)? = {}
    ) {
        // Removes the views from any earlier call, so repeated calls replace the right side rather
        // than stacking buttons.
        clearMenu()
        // More than two items all go to the drop list and only an overflow button is shown; the
        // list itself is not displayed here.
        if (preMenuList.size > 2) {
            mMenuDropList.addAll(preMenuList)
        } else {
            mMenuList.addAll(preMenuList)
        }

        var addIconsWidth = 0 //添加Icon或Text需要占用的总宽

        if (preMenuList.size > 2) {
            rightImageButton = mFrameLayout?.let {
                getImageButton(it, false)
            }.apply {
                // Image precedence: setRightBtnDrawable, then the overflowButton attribute, then
                // the default horizontal-dots icon.
                this?.setImageDrawable(
                    rightDrawable ?: rightButtonDrawable ?: ResourcesCompat.getDrawable(
                        resources, R.drawable.ic_baseline_more_horiz_24, null)
                )
            }
            rightImageButton?.setOnClickListener {
                // The overflow button calls only onMoreMenuClick; showing mMenuDropList is left to
                // that callback.
                onMoreMenuClick?.invoke()
            }
            rightImageButton?.let { mMenuViewList.add(it) }
            // The title is removed and added again with fresh layout params; its width matches
            // init(), since the overflow button takes one slot.
            mFrameLayout?.removeView(mTitleTextView)
            mFrameLayout?.addView(mTitleTextView,
                FrameLayout.LayoutParams(
                    screenWidth - mButtonWidth * 2 + 10,
                    mToolbarHeight
                ).apply {
                    gravity = Gravity.CENTER
                    //是否下沉
                    topMargin = if (!isAlignHead) getHeadTopMargin(context) else 0
                })
            //设置标题名居中
            mTitleTextView?.gravity = Gravity.CENTER_HORIZONTAL
        } else if (preMenuList.size <= 2) {
            // Shared by image and text buttons, so the first item sits at the right edge and the
            // second one slot further in.
            var index = 0
            mMenuViewList.addAll(preMenuList.map { menu ->
                var view: View? = null
                // An item with an empty title becomes an icon button; any other item becomes a
                // text button.
                if (TextUtils.isEmpty(menu.title)) {
                    view = mFrameLayout?.let {
                        getImageButton(it, false, index++)
                    }.apply {
                        this?.setOnClickListener {
                            onMenuItemClick(menu, it)
                        }
                        this?.setOnLongClickListener {
                            onMenuItemLongClick?.invoke(menu)
                            // Returning true consumes the long press, so a click is not also
                            // delivered.
                            true
                        }
                    }.also {
                        loadImage(context, it, menu.iconPath, menu.iconRes)
                    }
                    // Summed widths decide the title width below.
                    addIconsWidth += mButtonWidth
                } else {
                    view = mFrameLayout?.let {
                        getTextButton(it, false, index++)
                    }?.apply {
                        setOnClickListener {
                            onMenuItemClick(menu, it)
                        }
                        setOnLongClickListener {
                            onMenuItemLongClick?.invoke(menu)
                            true
                        }
                    }.also {
                        it?.text = menu.title
                    }.apply {
                        // An empty or missing textColor leaves the TextView's default colour.
                        if (!menu.textColor.isNullOrEmpty()) {
                            // A null, empty or unparsable textColor keeps the default colour.
                            runCatching { Color.parseColor(menu.textColor) }.onSuccess { this?.setTextColor(it) }
                        }
                    }.also {
                        addIconsWidth += mTextWidth
                    }
                }
                // A null view (no container) is dropped by filterNotNull, so mMenuViewList holds
                // only views that were added.
                view
            }.filterNotNull())

            mFrameLayout?.removeView(mTitleTextView)
            // Subtracting the right-side width twice keeps the centred title clear of buttons on
            // both sides, e.g. two icons of 150 on a 1080 screen: 1080 - 600 + 10 = 490 px.
            mFrameLayout?.addView(
                mTitleTextView,
                FrameLayout.LayoutParams(
                    screenWidth - addIconsWidth * 2 + 10,
                    mToolbarHeight
                ).apply {
                    gravity = Gravity.CENTER
                    //是否下沉
                    topMargin = if (!isAlignHead) getHeadTopMargin(context) else 0
                }
            )
            //设置标题名居中
            mTitleTextView?.gravity = Gravity.CENTER_HORIZONTAL
        }
    }


    /**
     * Does nothing when the view or the path is null.
     */
    private fun loadImage(context: Context, imageButton: ImageView?, iconUrl: String?, iconRes: Int) {
        if (imageButton != null && iconUrl != null) {
            if (iconUrl.isNotEmpty()) {
                // Any path starting with "http", including https, and any path with no comma (a
                // local file) goes to Glide. Any other non-empty path is read as a data URI: the
                // part after the first comma is Base64-decoded.
                if (iconUrl.startsWith("http") || !iconUrl.contains(",")) {
                    Glide.with(context)
                        .asBitmap()
                        .load(iconUrl)
                        .into(imageButton)
                } else {
                    val bytes =
                        Base64.decode(iconUrl.split(",").toTypedArray()[1], Base64.DEFAULT)
                    imageButton.setImageBitmap(
                        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                    )
                }
            } else if (iconRes != -1) {
                imageButton.setImageResource(iconRes)
            }
        }
    }

    fun setTitle(title: String?) {
        // The property setter also updates the visible title text.
        this.mCurrentTitle = title
    }

    fun getTitle(): String? = mCurrentTitle

    fun setNavigationBgColor(@ColorInt color: Int) {
        // Goes through the setter, which paints the container.
        mNavigationBgColor = color
    }

    fun setBackBtnDrawable(drawable: Drawable) {
        backDrawable = drawable
    }

    fun setCloseBtnDrawable(drawable: Drawable) {
        closeDrawable = drawable
    }

    fun setRightBtnDrawable(drawable: Drawable) {
        rightDrawable = drawable
    }

    fun setTitleColor(@ColorInt color: Int) {
        // 0 is ignored, as for the titleColor attribute.
        if (color != 0) {
            mTitleTextView?.setTextColor(color)
        }
    }

    fun showCloseBtn(showCloseBtn: Boolean) {
        // The setter switches the close button between VISIBLE and INVISIBLE.
        isShowCloseIcon = showCloseBtn
    }

    fun clearMenu() {
        // Clears the item lists and removes each stored menu view from the container; the title
        // keeps the width last given to it by setMenu.
        mMenuList.clear()
        mMenuDropList.clear()
        mMenuViewList.forEach {
            mFrameLayout?.removeView(it)
        }
        mMenuViewList.clear()
    }

    fun getFirstRightView(): View? {
        // This returns the inline item at the right edge, or the overflow button when more than two
        // went to the drop list. It is null when there are no items.
        return if (mMenuViewList.size > 0) {
            mMenuViewList[0]
        } else null
    }

    /**
     * 分割线显示或者隐藏
     */
    fun setDividerLineVisibility(visibility: Boolean) {
        this.isShowDividerLine = visibility
        // The stored flag and the divider's visibility are updated together.
        mDividerView?.visibility = if (visibility) View.VISIBLE else View.GONE
    }

}
