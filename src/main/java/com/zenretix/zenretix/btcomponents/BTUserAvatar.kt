/*
 * Shows a user avatar either as a picture in a rounded image view or as round initials in a second
 * image view, with only one of the two visible at a time. Size and border are held in dp in
 * fields, filled from XML attributes or from setters, and refreshViews applies them to both views.
 * Pictures come from resources, bitmaps, URLs or file paths, with the last three loaded through
 * Glide. Each image setter switches visibility first and then loads into the visible view.
 */
package com.zenretix.zenretix.btcomponents

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.amulyakhare.textdrawable.TextDrawable
import com.zenretix.zenretix.R
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.signature.ObjectKey
import com.makeramen.roundedimageview.RoundedImageView
import java.io.File
import kotlin.math.roundToInt

class BTUserAvatar: BTComponent {

    /**
     * Holds every picture source; hidden while initials are shown.
     */
    var avatarImageView: RoundedImageView? = null
        private set
    /**
     * Holds the TextDrawable from setInitials; starts hidden and is shown only by that method.
     */
    var initilasImageView: ImageView? = null
        private set
    private var layoutInflater: LayoutInflater? = null
    /**
     * Zero or less leaves the inflated layout size unchanged, because refreshViews only resizes
     * when the value is above zero.
     */
    private var widthInDp: Int? = 0
    private var heightInDp: Int? = 0
    private var avatarBorderColor: Int? = BTColor.yellowColor()
    private var avatarBorderWidth: Float? = 0.0f
    private var attributeSet: AttributeSet? = null

    constructor(context: Context) : super(context) {
        initView()
    }

    /**
     * Attributes are read before initView so the first refreshViews call already uses the XML size
     * and border.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        this.attributeSet = attrs
        getDefinedAttributes()
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        this.attributeSet = attrs
        getDefinedAttributes()
        initView()
    }

    private fun initView() {
        layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        assert(layoutInflater != null)
        layoutInflater!!.inflate(R.layout.bt_component_user_avatar, this, true)
        avatarImageView = findViewById(R.id.avatarImageView)
        initilasImageView = findViewById(R.id.initialsImageView)
        initilasImageView!!.visibility = View.GONE
        refreshViews()
    }

    private fun getDefinedAttributes() {
        if (attributeSet != null) {
            // The getInteger, getColor and getFloat calls below use positional indexes into the
            // BTUserAvatar styleable: 0 is border color, 1 is border width, 2 is height and 3 is
            // width.
            val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.BTUserAvatar, 0, 0)
            try {
                widthInDp = typedArray.getInteger(3, 0)
                heightInDp = typedArray.getInteger(2, 0)
                avatarBorderColor = typedArray.getColor(0, BTColor.yellowColor())
                avatarBorderWidth = typedArray.getFloat(1, 0f)
            } finally {
                // Recycling in finally returns the typed array even if a read throws.
                typedArray.recycle()
            }
        }
    }

    /**
     * Every field is force-unwrapped, so passing null to setWidthAndHeight or setBorder throws
     * here.
     */
    private fun refreshViews() {
        if (widthInDp!! > 0){
            setWidth(avatarImageView!!, dpToPx(widthInDp!!))
            setWidth(initilasImageView!!, dpToPx(widthInDp!!))
        }
        if (heightInDp!! > 0) {
            setHeight(avatarImageView!!, dpToPx(heightInDp!!))
            setHeight(initilasImageView!!, dpToPx(heightInDp!!))
        }
        avatarImageView!!.setBorderWidth(dpToPx(avatarBorderWidth!!))
        avatarImageView!!.setBorderColor(avatarBorderColor!!)
        val borderWidthPx = dpToPx(avatarBorderWidth!!)
        // The initials view is padded by the border width on all sides, rounded with roundToInt.
        // For example, 4.5 px becomes 5 and 4.4 px becomes 4. This keeps the text inside the
        // stroke.
        setPadding(initilasImageView!!, borderWidthPx.roundToInt(), borderWidthPx.roundToInt(), borderWidthPx.roundToInt(), borderWidthPx.roundToInt())
        (((initilasImageView!!.background.mutate() as StateListDrawable).constantState as DrawableContainer.DrawableContainerState).children[0] as GradientDrawable)
            .setStroke(borderWidthPx.roundToInt(), avatarBorderColor!!)
    }

    fun setImageResource(resId: Int?) {
        avatarImageView!!.visibility = View.VISIBLE
        initilasImageView!!.visibility = View.GONE
        avatarImageView!!.setImageResource(resId!!)
    }

    fun setImageBitmap(imageBitmap: Bitmap) {
        avatarImageView!!.visibility = View.VISIBLE
        initilasImageView!!.visibility = View.GONE
        avatarImageView!!.setImageBitmap(imageBitmap)
    }

    /**
     * The placeholder is force-unwrapped, so a null placeholderImage throws. DATA caches the
     * downloaded source on disk. The override decodes at the view's current pixel size.
     */
    fun setImageUrl(imageUrl: String, placeholderImage: Int?) {
        avatarImageView!!.visibility = View.VISIBLE
        initilasImageView!!.visibility = View.GONE
        val options = RequestOptions()
            .placeholder(placeholderImage!!) // Resource Id
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .priority(Priority.HIGH)
            .override(avatarImageView!!.width, avatarImageView!!.height)
        Glide.with(context).load(imageUrl).apply(options).into(avatarImageView!!)
        // Drops any earlier initials drawable, since that view is now hidden.
        initilasImageView!!.setImageDrawable(null)
    }

    fun setImageBitmapGlide(imageBitmap: Bitmap) {
        avatarImageView!!.visibility = View.VISIBLE
        initilasImageView!!.visibility = View.GONE
        val options = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .priority(Priority.HIGH)
            .override(avatarImageView!!.width, avatarImageView!!.height)
        val glideUrl = BTUtils.bitmapToByte(imageBitmap)
        // Glide.with(this) ties the request to this view, and the model is whatever
        // BTUtils.bitmapToByte returns.
        Glide.with(this).load( glideUrl ).apply(options).into(avatarImageView!!)
        initilasImageView!!.setImageDrawable(null)
    }

    fun setInitials(initials: String, fontSize: Int?, textColor: Int?, backgroundColor: Int?) {
        avatarImageView!!.visibility = View.GONE
        initilasImageView!!.visibility = View.VISIBLE
        // Font size is converted from sp to px. The round background uses backgroundColor, and all
        // three nullable arguments are force-unwrapped.
        val textDrawable  = TextDrawable.builder()
            .beginConfig()
            .textColor(textColor!!)
            .useFont(BTUtils.fontSFProMedium(context))
            .fontSize(spToPx(fontSize!!))
            .bold()
            .endConfig()
            .buildRound(initials, backgroundColor!!)
        initilasImageView!!.setImageDrawable(textDrawable)
        avatarImageView!!.setImageDrawable(null)
    }

    fun setImageFromImagePath(imagePath: String) {
        avatarImageView!!.visibility = View.VISIBLE
        initilasImageView!!.visibility = View.GONE
        val imgFile = File(imagePath)
        val imageUri = Uri.fromFile(imgFile)
        val requestOptions = RequestOptions()
            .placeholder(R.drawable.icon_avatar_dude_lg_white) // Resource Id
            .signature(ObjectKey(System.currentTimeMillis().toString()))
            .priority(Priority.IMMEDIATE)
        Glide.with(context).load(imageUri).apply(requestOptions).into(avatarImageView!!)
    }

    fun refreshProfileImageCache(imageUrl: String, placeholderImage: Int?) {
        avatarImageView!!.visibility = View.VISIBLE
        initilasImageView!!.visibility = View.GONE
        // Skipping both the disk and memory caches makes Glide fetch the URL again, replacing a
        // stale profile picture.
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .placeholder(placeholderImage!!)
            .override(avatarImageView!!.width, avatarImageView!!.height)
        Glide.with(context).load(imageUrl).apply(requestOptions).into(avatarImageView!!)
    }

    fun refreshProfileImageCache(imageBitmap: Bitmap) {
        avatarImageView!!.visibility = View.VISIBLE
        initilasImageView!!.visibility = View.GONE
        val requestOptions = RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)
            .override(avatarImageView!!.width, avatarImageView!!.height)
        val glideUrl = BTUtils.bitmapToByte(imageBitmap)
        Glide.with(this).load(glideUrl).apply(requestOptions).into(avatarImageView!!)
    }

    /**
     * Values are in dp. Zero keeps the current dimension, and null throws in refreshViews.
     */
    fun setWidthAndHeight(width: Int?, height: Int?) {
        widthInDp = width
        heightInDp = height
        refreshViews()
    }

    fun setBorder(borderWidth: Float?, borderColor: Int?) {
        avatarBorderWidth = borderWidth
        avatarBorderColor = borderColor
        refreshViews()
    }

}
