/*
 * Builds a gift-card designer view that shows a background, a figure image and a message box
 * inside an output card, and can render that card to a bitmap. Construction inflates the layout,
 * picks the cart for the current transaction type and starts an asynchronous theme load. That load
 * ends on the main thread with either theme values or built-in defaults, then refreshViews and
 * loadDesigner. refreshViews picks a layout, background and figure, restoring earlier picks stored
 * on the cart or choosing at random, builds both selectors and styles the message box. The view
 * and its adapters share the option lists, the selection flag and the current background, so
 * refreshViews calls its steps in a fixed order.
 */
package com.zenretix.zenretix.lib.designer

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Guideline
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTComponent
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.sdk.ZenretixSDK
import com.zenretix.sdk.api.cart.BTCartObject
import com.zenretix.sdk.api.themes.BTThemeBackground
import com.zenretix.sdk.api.themes.BTThemeData
import com.zenretix.sdk.api.themes.BTThemeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.transitionseverywhere.Slide
import com.transitionseverywhere.TransitionManager
import com.transitionseverywhere.TransitionSet
import com.transitionseverywhere.extra.Scale

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.ArrayList
import java.util.Arrays
import java.util.Objects
import java.util.Random

class BTGiftDesigner : BTComponent {
  /* If true, figures are loaded from the theme's image URLs instead of the default drawables */
  private var isFiguresOptionsImageURL: Boolean? = false

  /**
   * Cart for the current transaction, chosen in initViews; it stays null for any other transaction
   * type, and then choices are neither restored from it nor written to it.
   */
  var cart: BTCartObject? = null

  /**
   * Root view whose height refreshViews and setDesignerHeight set.
   */
  internal lateinit var parentView: ConstraintLayout

  /**
   * The composed card (background, figure, message box); it starts GONE, loadDesigner reveals it,
   * and giftImage draws it into a bitmap.
   */
  private lateinit var outputView: ConstraintLayout
  internal lateinit var backgroundImageView: ImageView
  internal lateinit var selectedFigureImageView: ImageView

  private lateinit var triangleImageViewLeftContainer: ConstraintLayout
  private lateinit var triangleImageViewRightContainer: ConstraintLayout
  private lateinit var triangleImageViewLeft: ImageView
  private lateinit var triangleImageViewRight: ImageView

  internal lateinit var messageEditText: BTFlexibleEditText

  private lateinit var figuresRecyclerView: RecyclerView
  internal lateinit var backgroundsRecyclerView: RecyclerView
  internal lateinit var backgroundButton: ImageView
  private lateinit var figuresAdapter: FiguresAdapter
  private lateinit var backgroundsAdapter: BackgroundsAdapter


  private lateinit var selectedFigureGuidelineX: Guideline
  private lateinit var selectedFigureGuidelineY: Guideline
  private lateinit var messageBoxGuidelineX: Guideline
  private lateinit var messageBoxGuidelineY: Guideline

  /* Default figure drawables */
  private val figuresResourceOptions = ArrayList<Int>()
  /* Figure image URLs taken from the shared theme */
  private val figuresImageUrlOptions = ArrayList<String>()

  /**
   * Full option list; backgroundsOptions is rebuilt from it by refreshBackgroundOptions, which
   * leaves out the current selection.
   */
  private var backgroundsOptionsAll = ArrayList<BTGiftDesignerBackground>()
  /**
   * Options the selector adapter binds; after refreshBackgroundOptions it holds every background
   * except the selected one.
   */
  var backgroundsOptions = ArrayList<BTGiftDesignerBackground>()

  /* The currently selected background */
  var selectedBackground: BTGiftDesignerBackground? = null

  /**
   * Layouts from the theme; setDesignerLayout picks one at random, and with none the XML layout
   * stays as inflated.
   */
  private var themeLayouts = ArrayList<BTThemeLayout>()

  /**
   * The message-box style values below are filled either by getMessageBoxDefaultValues or by
   * refreshMessageBox, and setMessageBoxProperties applies them with non-null assertions.
   */
  private var messageBoxBackgroundColor: Int? = null
  private var messageBoxCornerRadius: Float? = null
  private var messageBoxStrokeWidth: Float? = null
  private var messageBoxStrokeColor: Int? = null
  private var messageBoxTextColor: Int? = BTColor.whiteColor()
  private var messageBoxTextColorHint: Int? = null
  private var messageBoxFontFace: Typeface? = null
  private var theme: BTThemeData? = null

  /**
   * Theme values are gathered by this Completable; initThemeValues subscribes to it off the main
   * thread.
   */
  private val initThemeValuesCompletable: Completable = Completable.create(ThemeValuesCompletable(this))
  private var attributeSet: AttributeSet? = null
  /**
   * Height from the XML attribute; 0 means it was not set, and refreshViews then uses 240.
   */
  private var heightInDp = 0

  /**
   * With no attribute set, getDefinedAttributes is skipped, so heightInDp stays 0 and the 240
   * default applies.
   */
  constructor(context: Context) : super(context) {
    initViews()
  }

  constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
    // attributeSet must be stored before getDefinedAttributes, which returns early when it is
    // null.
    attributeSet = attrs
    getDefinedAttributes()
    initViews()

  }

  constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
      context,
      attrs,
      defStyle
  ) {
    attributeSet = attrs
    getDefinedAttributes()
    initViews()
  }


  /**
   * Draws outputView at its current size into a new ARGB_8888 bitmap, so it needs a laid-out card:
   * Bitmap.createBitmap throws when width or height is 0, as happens while the card is still GONE.
   */
  val giftImage: Bitmap
    get() {
      val width = outputView.width
      val cardBitmap = Bitmap.createBitmap(width, outputView.height, Bitmap.Config.ARGB_8888)
      val canvas = Canvas(cardBitmap)
      outputView.draw(canvas)
      return cardBitmap
    }

  /**
   * requireNonNull throws a NullPointerException if the editor has no text object, rather than
   * returning an empty note.
   */
  val note: String
    get() = Objects.requireNonNull(messageEditText.text).toString()

  /**
   * The Completable runs on the IO scheduler and its result arrives on the main thread, where
   * views may be touched. Either outcome ends with refreshViews and loadDesigner; the error path
   * first fills built-in defaults so the later non-null assertions have values.
   */
  private fun initThemeValues() {
    initThemeValuesCompletable.observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .subscribe(object : CompletableObserver {
          var disposable: Disposable? = null
          override fun onSubscribe(d: Disposable) {
            this.disposable = d
          }

          override fun onComplete() {
            refreshViews()
            loadDesigner()
            disposeObserver()
          }

          override fun onError(e: Throwable) {
            getThemeDefaultValues()
            refreshViews()
            loadDesigner()
            disposeObserver()
          }

          // Releases the subscription once it has finished; the disposable is held from
          // onSubscribe.
          fun disposeObserver() {
            if (disposable != null) {
              if (!disposable!!.isDisposed) {
                disposable!!.dispose()
              }
            }
          }
        })
  }

  /**
   * Copies the shared theme into local options. Figures switch the view to URL mode. Each
   * background becomes a BTGiftDesignerBackground with message-box colors chosen by its lightness.
   * Any value other than the exact Light string is treated as Dark. Only non-empty theme lists
   * replace the current options.
   */
  fun getThemeDynamicValues() {
    theme = ZenretixSDK.getInstance().sharedTheme
    if (theme != null) {
      if (theme!!.figures.isNotEmpty()) {
        setFiguresOptionsImageURL(true)
        for (figuresItem in theme!!.figures) {
          figuresImageUrlOptions.add(figuresItem.image_url)
        }
      }

      if (theme!!.backgrounds.isNotEmpty()) {
        // Both lists are replaced, then backgroundsOptionsAll gets a copy, so the two start out
        // equal.
        backgroundsOptions = ArrayList()
        backgroundsOptionsAll = ArrayList()
        for (backgroundsItem in theme!!.backgrounds) {
          val background = BTGiftDesignerBackground()
          background.type = backgroundsItem.type
          if (backgroundsItem.lightness == BTThemeBackground.Lightness.Light.toString()) {
            background.lightness = BTThemeBackground.Lightness.Light.toString()
            background.messageBoxTextColorHex = theme!!.options_message_box.light_background_text_color
            background.messageBoxBackgroundColorHex =
                theme!!.options_message_box.light_background_background_color
          } else {
            background.lightness = BTThemeBackground.Lightness.Dark.toString()
            background.messageBoxTextColorHex = theme!!.options_message_box.dark_background_text_color
            background.messageBoxBackgroundColorHex =
                theme!!.options_message_box.dark_background_background_color
          }
          val colors: IntArray
          // A single color is repeated so the two-stop TOP_BOTTOM gradient draws a flat fill of
          // that color; with more colors each is converted in order.
          if (backgroundsItem.colors.size == 1) {
            colors = intArrayOf(
                BTColor.getColor(backgroundsItem.colors[0]),
                BTColor.getColor(backgroundsItem.colors[0])
            )
            background.colors = colors
          } else {
            colors = IntArray(backgroundsItem.colors.size)
            for (i in backgroundsItem.colors.indices) {
              colors[i] = BTColor.getColor(backgroundsItem.colors[i])
            }
          }
          background.colors = colors
          background.image_url = backgroundsItem.image_url
          backgroundsOptions.add(background)
        }
        backgroundsOptionsAll.addAll(backgroundsOptions)
      }
      if (theme!!.layouts.isNotEmpty()) {
        themeLayouts = ArrayList()
        themeLayouts.addAll(theme!!.layouts)
      }
    }
  }

  /**
   * Fallback used when theme loading fails: six bundled figure drawables and six color
   * backgrounds. The first three are two-color gradients and the last three repeat one color for a
   * flat fill. It also applies the default message-box style.
   */
  internal fun getThemeDefaultValues() {
    setFiguresOptionsImageURL(false)
    figuresResourceOptions.add(R.drawable.image_figure_1)
    figuresResourceOptions.add(R.drawable.image_figure_2)
    figuresResourceOptions.add(R.drawable.image_figure_3)
    figuresResourceOptions.add(R.drawable.image_figure_4)
    figuresResourceOptions.add(R.drawable.image_figure_5)
    figuresResourceOptions.add(R.drawable.image_figure_6)
    val backgroundOption1 = BTGiftDesignerBackground()
    backgroundOption1.type = BTThemeBackground.Type.Color.toString()
    backgroundOption1.colors = intArrayOf(BTColor.getColor("#11C5D0"), BTColor.getColor("#707CC5"))
    // An empty image_url keeps these backgrounds out of the image branches, which need a non-empty
    // URL.
    backgroundOption1.image_url = ""
    val backgroundOption2 = BTGiftDesignerBackground()
    backgroundOption2.type = BTThemeBackground.Type.Color.toString()
    backgroundOption2.colors = intArrayOf(BTColor.getColor("#F26F98"), BTColor.getColor("#F4D889"))
    backgroundOption2.image_url = ""
    val backgroundOption3 = BTGiftDesignerBackground()
    backgroundOption3.type = BTThemeBackground.Type.Color.toString()
    backgroundOption3.colors = intArrayOf(BTColor.getColor("#B23D6D"), BTColor.getColor("#9E009F"))
    backgroundOption3.image_url = ""
    val backgroundOption4 = BTGiftDesignerBackground()
    backgroundOption4.type = BTThemeBackground.Type.Color.toString()
    backgroundOption4.colors = intArrayOf(BTColor.getColor("#4250A5"), BTColor.getColor("#4250A5"))
    backgroundOption4.image_url = ""
    val backgroundOption5 = BTGiftDesignerBackground()
    backgroundOption5.type = BTThemeBackground.Type.Color.toString()
    backgroundOption5.colors = intArrayOf(BTColor.getColor("#770078"), BTColor.getColor("#770078"))
    backgroundOption5.image_url = ""
    val backgroundOption6 = BTGiftDesignerBackground()
    backgroundOption6.type = BTThemeBackground.Type.Color.toString()
    backgroundOption6.colors = intArrayOf(BTColor.getColor("#0B8087"), BTColor.getColor("#0B8087"))
    backgroundOption6.image_url = ""
    backgroundsOptions.add(backgroundOption1)
    backgroundsOptions.add(backgroundOption2)
    backgroundsOptions.add(backgroundOption3)
    backgroundsOptions.add(backgroundOption4)
    backgroundsOptions.add(backgroundOption5)
    backgroundsOptions.add(backgroundOption6)
    backgroundsOptionsAll.addAll(backgroundsOptions)
    getMessageBoxDefaultValues()
  }

  /**
   * Default style: corner radius 10dp, zero stroke width, hint color equal to the white text
   * color, and the OpenSans font from assets. Fill and stroke come from white passed through
   * getTransparentHex with 40.
   */
  private fun getMessageBoxDefaultValues() {
    messageBoxBackgroundColor =
        BTColor.getColor(BTColor.getTransparentHex(BTColor.white, 40))
    messageBoxCornerRadius = BTUtils.dpToPx(context, 10f)
    messageBoxStrokeWidth = BTUtils.dpToPx(context, 0f)
    messageBoxStrokeColor =
        BTColor.getColor(BTColor.getTransparentHex(BTColor.white, 40))
    messageBoxTextColor = BTColor.whiteColor()
    messageBoxTextColorHint = messageBoxTextColor
    messageBoxFontFace =
        Typeface.createFromAsset(context.assets, "fonts/OpenSans-Regular.otf")
  }

  /**
   * Inflates into this view and binds every child. The order of visibility flags matters: the card
   * starts GONE for the reveal animation, the background selector starts GONE until the button
   * toggles it, and the left triangle is the initially visible one.
   */
  private fun initViews() {
    (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(
        R.layout.bt_gift_designer,
        this,
        true
    )

    // Any transaction type other than TRANSFER or PURCHASE leaves cart null.
    cart = if (ZenretixSDK.getInstance().currentTransactionType == BTCartObject.TransactionType.TRANSFER) {
      ZenretixSDK.getInstance().transferCartObject
    } else if (ZenretixSDK.getInstance().currentTransactionType == BTCartObject.TransactionType.PURCHASE) {
      ZenretixSDK.getInstance().purchaseCartObject
    } else {
      null
    }

    parentView = findViewById(R.id.parentView)
    outputView = findViewById(R.id.outputView)
    outputView.visibility = View.GONE
    backgroundImageView = findViewById(R.id.backgroundImageView)
    selectedFigureImageView = findViewById(R.id.selectedFigureImageView)
    triangleImageViewLeft = findViewById(R.id.triangleImageViewLeft)
    triangleImageViewRight = findViewById(R.id.triangleImageViewRight)
    triangleImageViewLeft.visibility = View.VISIBLE
    triangleImageViewRight.visibility = View.INVISIBLE
    triangleImageViewLeftContainer = findViewById(R.id.triangleImageViewLeftContainer)
    triangleImageViewRightContainer = findViewById(R.id.triangleImageViewRightContainer)
    messageEditText = findViewById(R.id.messageEditText)
    backgroundButton = findViewById(R.id.backgroundButton)
    figuresRecyclerView = findViewById(R.id.figuresRecyclerView)
    backgroundsRecyclerView = findViewById(R.id.backgroundsRecyclerView)
    // Fixed size lets RecyclerView skip relayout of the list itself when its contents change.
    figuresRecyclerView.setHasFixedSize(true)
    backgroundsRecyclerView.setHasFixedSize(true)
    backgroundsRecyclerView.visibility = View.GONE
    selectedFigureGuidelineX = findViewById(R.id.selectedFigureGuidelineX)
    selectedFigureGuidelineY = findViewById(R.id.selectedFigureGuidelineY)
    messageBoxGuidelineX = findViewById(R.id.messageBoxGuidelineX)
    messageBoxGuidelineY = findViewById(R.id.messageBoxGuidelineY)
    figuresRecyclerView.layoutManager =
        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    figuresRecyclerView.addItemDecoration(
        FiguresSpaceDecoration(
            BTUtils.dpToPx(
                context,
                8
            )
        )
    )
    backgroundsRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    backgroundsRecyclerView.addItemDecoration(
        BackgroundsSpaceDecoration(
            BTUtils.dpToPx(
                context,
                5
            )
        )
    )
    backgroundButton.setOnClickListener { showBackgroundOptions() }
    // Clearing first fires the watcher with empty text, which sets the hint style and blanks the
    // cart note until setLastSavedNote restores it.
    messageEditText.setText("")
    messageEditText.gravity = Gravity.START or Gravity.CENTER_VERTICAL
    // Empty text is start-aligned and vertically centered at 20sp. Non-empty text is centered at
    // 32sp. Each change is copied into cart.giftDesignerNote.
    messageEditText.addTextChangedListener(object : TextWatcher {
      var mStart = 0
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (s.isEmpty()) {
          messageEditText.gravity = Gravity.START or Gravity.CENTER_VERTICAL
          messageEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
          cart?.let {
            it.giftDesignerNote = ""
          }
        } else {
          messageEditText.gravity = Gravity.CENTER
          messageEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
          cart?.let {
            it.giftDesignerNote = s.toString()
          }
        }
        // End offset of the newly inserted text: typing one character at offset 3 gives start 3,
        // count 1, so mStart is 4. afterTextChanged passes it on.
        mStart = start + count
      }

      override fun afterTextChanged(s: Editable) {
        // Exceptions from the capitalization helper are printed and swallowed, so typing is never
        // interrupted.
        try {
          BTUtils.setAutoCapitalizeFirstLetterListener(mStart, s, messageEditText)
        } catch (e: Exception) {
          e.printStackTrace()
        }

      }
    })

    // Runs last, because its callbacks use every view bound above.
    initThemeValues()
  }

  /* After load "outputView" is being set visible */
  private fun loadDesigner() {
    // Only the first reveal animates: posting defers the 500 ms scale transition until the parent
    // has been laid out. Later calls just ensure visibility.
    if (outputView.visibility == View.GONE) {
      parentView.post {
        val transition = TransitionSet()
        transition.addTransition(Scale())
        transition.duration = 500
        TransitionManager.beginDelayedTransition(parentView, transition)
        outputView.visibility = View.VISIBLE
      }
    } else {
      outputView.visibility = View.VISIBLE
    }
  }

  /**
   * Reads the first attribute of the BTGiftDesigner styleable as an integer height in dp,
   * defaulting to 0. The TypedArray is recycled even if the read throws.
   */
  private fun getDefinedAttributes() {
    if (attributeSet != null) {
      val typedArray: TypedArray =
          context.obtainStyledAttributes(attributeSet, R.styleable.BTGiftDesigner, 0, 0)
      try {
        heightInDp = typedArray.getInteger(0, 0)
      } finally {
        typedArray.recycle()
      }
    }
  }

  /**
   * Order matters. setSelectedBackground must run before refreshBackgroundOptions, which reads
   * selectedBackground. Each adapter must be created before the step that calls
   * notifyDataSetChanged on it. The message-box style is applied before the saved note so the note
   * is drawn with it.
   */
  internal fun refreshViews() {
    setHeight(parentView, dpToPx(if (heightInDp > 0) heightInDp else 240))
    // Theme flags hide parts with INVISIBLE, not GONE, so the constraint layout keeps its
    // geometry.
    if (theme != null) {
      selectedFigureImageView.visibility =
          if (theme!!.options_show_figure) View.VISIBLE else View.INVISIBLE
      getMessageEditText().visibility =
          if (theme!!.options_show_message_box) View.VISIBLE else View.INVISIBLE
      figuresRecyclerView.visibility =
          if (theme!!.options_show_figure_selector) View.VISIBLE else View.INVISIBLE
      backgroundButton.visibility =
          if (theme!!.options_show_background_selector) View.VISIBLE else View.INVISIBLE
    }
    setDesignerLayout()
    setSelectedBackground()
    setFiguresAdapter()
    setSelectedFigure()
    setBackgroundsAdapter()
    refreshBackgroundOptions()
    setMessageBoxProperties()
    setLastSavedNote()

    /* Hide the triangles when the message box is hidden */
    if (getMessageEditText().visibility == View.INVISIBLE) {
      triangleImageViewLeft.visibility = View.INVISIBLE
      triangleImageViewRight.visibility = View.INVISIBLE
    }
  }

  /**
   * Restores the background stored on the cart when it has colors or an image URL. Image
   * backgrounds match by URL and others by element-wise color equality, and the first match wins.
   * Without a stored choice it picks at random. Either way it applies the choice to the card and
   * the selector button, then restyles the message box.
   */
  internal fun setSelectedBackground() {
    /* If the background was already selected by user */
    if ((cart != null && cart!!.selectedGiftBackgroundColors != null || cart?.selectedGiftBackgroundImageUrl != null)) {
      for (background in backgroundsOptions) {
        if (background.type == BTThemeBackground.Type.Image.toString() && background.image_url.isNotEmpty()) {
          if (background.image_url == cart!!.selectedGiftBackgroundImageUrl) {
            selectedBackground = background
            break
          }
        } else {
          if (Arrays.equals(background.colors, cart!!.selectedGiftBackgroundColors)) {
            selectedBackground = background
            break
          }
        }
      }
      /* If don't match any background color options */
      if (selectedBackground == null) {
        selectedBackground = backgroundsOptions[0]
      }
      if (selectedBackground!!.type == BTThemeBackground.Type.Image.toString() && selectedBackground!!.image_url.isNotEmpty()) {
        loadBackgroundImageUrl(selectedBackground!!.image_url, backgroundImageView, false, false)
        loadBackgroundImageUrl(selectedBackground!!.image_url, backgroundButton, true, true)
        refreshMessageBox()
      } else {
        // The image drawable is cleared so the gradient set as background is not covered by an
        // earlier image.
        backgroundImageView.setImageDrawable(null)
        backgroundButton.setImageDrawable(null)
        backgroundImageView.background = createBackgroundDrawable(selectedBackground!!.colors)
        backgroundButton.background = createBackgroundButtonDrawable(selectedBackground!!.colors)
        refreshMessageBox()
      }
    } else {
      selectRandomBackground()
      refreshMessageBox()
    }
  }

  /* Selects a random background if the user didn't select a background earlier */
  private fun selectRandomBackground() {
    val randomIndex = Random().nextInt(backgroundsOptions.size)
    selectedBackground = backgroundsOptions[randomIndex]
    if (selectedBackground!!.type == BTThemeBackground.Type.Image.toString() && selectedBackground!!.image_url.isNotEmpty()) {
      loadBackgroundImageUrl(selectedBackground!!.image_url, backgroundImageView, false, false)
      loadBackgroundImageUrl(selectedBackground!!.image_url, backgroundButton, true, true)
    } else {
      backgroundImageView.setImageDrawable(null)
      backgroundButton.setImageDrawable(null)
      backgroundImageView.background = createBackgroundDrawable(selectedBackground!!.colors)
      backgroundButton.background = createBackgroundButtonDrawable(selectedBackground!!.colors)
    }
  }

  /* If the user was selected a figure before then set it to be visible
   otherwise select a random one */
  private fun setSelectedFigure() {
    if (cart != null && cart!!.selectedGiftFigureIndex != null) {
      val figureIndex = cart!!.selectedGiftFigureIndex

      /* Selects a random figure if the figure index is out of bounds */
      if (isFiguresOptionsImageURL!!) {
        if (figureIndex!! > figuresImageUrlOptions.size - 1) {
          selectRandomFigure()
          return
        }
        val figure = figuresImageUrlOptions[figureIndex]
        loadImageUrl(figure, selectedFigureImageView)
        figuresAdapter.setSelectedPosition(figureIndex)
        figuresAdapter.notifyDataSetChanged()
      } else {
        /* Selects a random figure if the figure index is out of bounds */
        if (figureIndex!! > figuresResourceOptions.size - 1) {
          selectRandomFigure()
          return
        }
        val figure = figuresResourceOptions[figureIndex]
        selectedFigureImageView.setImageResource(figure)
        figuresAdapter.setSelectedPosition(figureIndex)
        figuresAdapter.notifyDataSetChanged()
      }
    } else {
      selectRandomFigure()
    }
  }

  /* Selects a random figure if the user didn't select a figure earlier */
  private fun selectRandomFigure() {
    val randomIndex: Int
    if (isFiguresOptionsImageURL!!) {
      randomIndex = Random().nextInt(figuresImageUrlOptions.size)
      val figure = figuresImageUrlOptions[randomIndex]
      loadImageUrl(figure, selectedFigureImageView)
    } else {
      randomIndex = Random().nextInt(figuresResourceOptions.size)
      val figure = figuresResourceOptions[randomIndex]
      selectedFigureImageView.setImageResource(figure)
    }
    figuresAdapter.setSelectedPosition(randomIndex)
    figuresAdapter.notifyDataSetChanged()
  }

  /**
   * Rewriting the text fires the watcher, which writes the same value back to the cart and sets
   * the matching text size.
   */
  private fun setLastSavedNote() {
    if (cart != null) {
      messageEditText.setText(if (cart!!.giftDesignerNote.isNotEmpty()) cart!!.giftDesignerNote else "")
    }
  }

  /**
   * Each refresh may pick a different layout, because the index is random.
   */
  private fun setDesignerLayout() {
    if (themeLayouts.isNotEmpty()) {
      val randomIndex = Random().nextInt(themeLayouts.size)
      val themeLayout = themeLayouts[randomIndex]
      this.setThemeLayout(themeLayout)
    }
  }

  /**
   * Guideline percents are fractions of the card. The figure and message box are anchored by their
   * start and top edges to these guidelines. A figure_frame_x of 0.6 puts the figure's left edge
   * at 60% of the card width, and widths and heights are fractions too. Only a "right" figure side
   * shows the right triangle; "top", "bottom" and "left" all show the left one.
   */
  private fun setThemeLayout(themeLayout: BTThemeLayout) {
    val constraintSet = ConstraintSet()
    constraintSet.clone(outputView)
    constraintSet.setGuidelinePercent(
        selectedFigureGuidelineX.id,
        themeLayout.figure_frame_x
    )
    constraintSet.setGuidelinePercent(
        selectedFigureGuidelineY.id,
        themeLayout.figure_frame_y
    )
    constraintSet.setGuidelinePercent(
        messageBoxGuidelineX.id,
        themeLayout.message_box_frame_x
    )
    constraintSet.setGuidelinePercent(
        messageBoxGuidelineY.id, themeLayout
        .message_box_frame_y
    )
    constraintSet.constrainPercentWidth(
        selectedFigureImageView.id,
        themeLayout.figure_frame_width
    )
    constraintSet.constrainPercentHeight(
        selectedFigureImageView.id,
        themeLayout.figure_frame_height
    )
    constraintSet.constrainPercentWidth(
        messageEditText.id,
        themeLayout.message_box_frame_width
    )
    constraintSet.constrainPercentHeight(
        messageEditText.id,
        themeLayout.message_box_frame_height
    )
    constraintSet.constrainPercentHeight(
        triangleImageViewLeftContainer.id,
        themeLayout.message_box_frame_height
    )
    constraintSet.constrainPercentHeight(
        triangleImageViewRightContainer.id,
        themeLayout.message_box_frame_height
    )
    constraintSet.connect(
        selectedFigureImageView.id,
        ConstraintSet.START,
        selectedFigureGuidelineX.id,
        ConstraintSet.END
    )
    constraintSet.connect(
        selectedFigureImageView.id,
        ConstraintSet.TOP,
        selectedFigureGuidelineY.id,
        ConstraintSet.BOTTOM
    )
    constraintSet.connect(
        messageEditText.id,
        ConstraintSet.START,
        messageBoxGuidelineX.id,
        ConstraintSet.END
    )
    constraintSet.connect(
        messageEditText.id,
        ConstraintSet.TOP,
        messageBoxGuidelineY.id,
        ConstraintSet.BOTTOM
    )
    constraintSet.applyTo(outputView)
    if (figureSide(themeLayout) == "right") {
      triangleImageViewRight.visibility = View.VISIBLE
      triangleImageViewLeft.visibility = View.INVISIBLE
    } else {
      triangleImageViewRight.visibility = View.INVISIBLE
      triangleImageViewLeft.visibility = View.VISIBLE
    }
  }

  /**
   * DATA caching keeps the downloaded source on disk; IMMEDIATE priority and a cross-fade apply to
   * figure images.
   */
  internal fun loadImageUrl(imageUrl: String, imageView: ImageView) {
    val options = RequestOptions()
        .diskCacheStrategy(DiskCacheStrategy.DATA)
        .priority(Priority.IMMEDIATE)
    Glide.with(context)
        .load(imageUrl)
        .transition(DrawableTransitionOptions.withCrossFade())
        .apply(options)
        .into(imageView)
  }

  fun getMessageEditText(): EditText {
    return messageEditText
  }

  /**
   * value must be non-null; the !! throws otherwise.
   */
  fun setDesignerHeight(value: Int?) {
    setHeight(parentView, dpToPx(value!!))
  }

  fun setFiguresOptionsImageURL(isFiguresOptionsImageURL: Boolean?) {
    this.isFiguresOptionsImageURL = isFiguresOptionsImageURL
  }

  /**
   * A new adapter is created on each refresh, with selectedPosition back at 0 until
   * setSelectedFigure sets it.
   */
  fun setFiguresAdapter() {
    figuresAdapter = FiguresAdapter()
    figuresRecyclerView.adapter = figuresAdapter
  }

  /* Decides the triangle side that will be on the left or right side of the message box
   depending on where the figure Frame was put relative to the message box */
  private fun figureSide(themeLayout: BTThemeLayout): String {
    return if (themeLayout.figure_frame_y < themeLayout.message_box_frame_y && themeLayout
            .figure_frame_y + themeLayout.figure_frame_height < themeLayout.message_box_frame_y
    ) {
      "top"
    } else if (themeLayout.figure_frame_x > themeLayout.message_box_frame_x + themeLayout
            .message_box_frame_width
    ) {
      "right"
    } else if (themeLayout.figure_frame_y > themeLayout.message_box_frame_y + themeLayout
            .message_box_frame_height
    ) {
      "bottom"
    } else {
      "left"
    }
  }

  /**
   * Lists figures from the list chosen by isFiguresOptionsImageURL. getItemCount and
   * onBindViewHolder read the same flag, so the flag must not change without a new adapter.
   */
  inner class FiguresAdapter : RecyclerView.Adapter<FiguresAdapter.ViewHolder>() {
    private var selectedPosition: Int = 0

    inner class ViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
      var figureButton: ImageView = itemLayoutView.findViewById(R.id.figureButton)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FiguresAdapter.ViewHolder {
      val itemView = LayoutInflater.from(parent.context)
          .inflate(R.layout.bt_gift_designer_figures_item, parent, false)
      return ViewHolder(itemView)
    }

    /**
     * Each item gets a click listener built with this adapter, its holder and its figure. The
     * position comes from holder.adapterPosition.
     */
    override fun onBindViewHolder(holder: FiguresAdapter.ViewHolder, position: Int) {
      if (isFiguresOptionsImageURL!!) {
        val figure = figuresImageUrlOptions[holder.adapterPosition]
        loadImageUrl(figure, holder.figureButton)
        holder.itemView.setOnClickListener(FigureOptionClickListener(this, holder, figure))
      } else {
        val figure = figuresResourceOptions[holder.adapterPosition]
        holder.figureButton.setImageResource(figure)
        holder.itemView.setOnClickListener(FigureResourceClickListener(this, holder, figure))
      }
      //Dim the not selected figures
      if (selectedPosition == holder.adapterPosition) {
        // A transparent filter leaves the selected figure unchanged; every other item gets a
        // translucent white filter.
        holder.figureButton.setColorFilter(0)
      } else {
        holder.figureButton.setColorFilter(BTColor.getColor("#66FFFFFF"))
      }
    }

    override fun getItemCount(): Int {
      return if (isFiguresOptionsImageURL!!) {
        figuresImageUrlOptions.size
      } else {
        figuresResourceOptions.size
      }
    }

    internal fun setSelectedPosition(selectedPosition: Int) {
      this.selectedPosition = selectedPosition
    }
  }

  /* Used to define the distance between the items in "figuresRecyclerView" */
  inner class FiguresSpaceDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    /**
     * Every item, the last included, gets the gap on its right.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
      outRect.right = space
    }
  }

  fun setBackgroundsAdapter() {
    backgroundsAdapter = BackgroundsAdapter()
    backgroundsRecyclerView.adapter = backgroundsAdapter
  }

  /**
   * Binds backgroundsOptions, which after refreshBackgroundOptions leaves out the current
   * selection, so the selector shows only the alternatives.
   */
  inner class BackgroundsAdapter : RecyclerView.Adapter<BackgroundsAdapter.ViewHolder>() {

    inner class ViewHolder(itemLayoutView: View) : RecyclerView.ViewHolder(itemLayoutView) {
      var optionsView: ImageView
      init {
        optionsView = itemLayoutView.findViewById(R.id.optionsView)
      }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BackgroundsAdapter.ViewHolder {
      val itemView = LayoutInflater.from(parent.context)
          .inflate(R.layout.bt_gift_designer_backgrounds_item, parent, false)
      return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BackgroundsAdapter.ViewHolder, position: Int) {
      if (backgroundsOptions[holder.adapterPosition].type == BTThemeBackground.Type.Image.toString() && backgroundsOptions[holder.adapterPosition].image_url.isNotEmpty()) {
        loadBackgroundImageUrl(
            backgroundsOptions[holder.adapterPosition].image_url, holder.optionsView,
            true, true
        )
      } else {
        holder.optionsView.setImageDrawable(null)
        holder.optionsView.background =
            createBackgroundButtonDrawable(backgroundsOptions[holder.adapterPosition].colors)
      }

      holder.itemView.setOnClickListener(BackgroundOptionClickListener(this, holder))
    }

    override fun getItemCount(): Int {
      return backgroundsOptions.size
    }

  }

  /**
   * Unrounded vertical gradient for the full card; colors run top to bottom.
   */
  fun createBackgroundDrawable(colors: IntArray?): GradientDrawable {
    return GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
  }

  /* This is the background drawable for the button that shows the background options */
  fun createBackgroundButtonDrawable(colors: IntArray?): GradientDrawable {
    val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
    gradientDrawable.cornerRadius = BTUtils.dpToPx(context, 5).toFloat()
    gradientDrawable.setStroke(BTUtils.dpToPx(context, 2), BTColor.getColor("#66CACACA"))
    return gradientDrawable
  }

  /* Used to define the distance between the items in "backgroundsRecyclerView" */
  inner class BackgroundsSpaceDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
      outRect.bottom = space
    }
  }

  /* Used to show and hide the backgrounds selector recyclerView */
  private fun showBackgroundOptions() {
    TransitionManager.beginDelayedTransition(
        findViewById(R.id.backgroundOptionsContainer),
        Slide(Gravity.BOTTOM)
    )
    if (backgroundsRecyclerView.visibility == View.GONE) {
      backgroundsRecyclerView.visibility = View.VISIBLE
    } else {
      backgroundsRecyclerView.visibility = View.GONE
    }
  }

  /**
   * Rebuilds the selector list from the full list and removes the first option equal to
   * selectedBackground: by URL for image options and by colors for the rest. With six options and
   * a match at index 2, five are shown. The break is needed because removing shortens the list
   * while the loop bound stays at the old size. selectedBackground must be set.
   */
  fun refreshBackgroundOptions() {
    backgroundsOptions = ArrayList()
    backgroundsOptions.addAll(backgroundsOptionsAll)
    val size = backgroundsOptions.size
    for (i in 0 until size) {
      val background = backgroundsOptions[i]

      if (background.type == BTThemeBackground.Type.Image.toString() && background.image_url.isNotEmpty()) {
        if (background.image_url == selectedBackground!!.image_url) {
          backgroundsOptions.remove(background)
          break
        }
      } else {
        if (Arrays.equals(background.colors, selectedBackground!!.colors)) {
          backgroundsOptions.remove(background)
          break
        }
      }
    }
    backgroundsAdapter.notifyDataSetChanged()
  }

  /* Used to load the backgrounds images */
  fun loadBackgroundImageUrl(
    imageUrl: String,
    imageView: ImageView,
    withPlaceHolder: Boolean?,
    roundCorners: Boolean?
  ) {
    imageView.setBackgroundResource(android.R.color.transparent)
    // Only when both flags are true does it add a placeholder, center-crop and 5dp rounded
    // corners; any other combination falls through to the plain load.
    if (withPlaceHolder!!) {
      if (roundCorners!!) {
        Glide.with(context)
            .load(imageUrl)
            .apply(
                RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .priority(Priority.HIGH)
                    .placeholder(R.drawable.img_placeholder_no_text)
                    .transform(
                        CenterCrop(), RoundedCorners(BTUtils.dpToPx(context, 5))
                    )
            )
            .into(imageView)
        return
      }
    }
    Glide.with(context)
        .load(imageUrl)
        .apply(
            RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .priority(Priority.HIGH)
        )
        .into(imageView)
  }

  /**
   * The EditText background must be a GradientDrawable from the layout, or the cast throws; the
   * fill, stroke and radius are set on it directly. The triangles are tinted with the box fill so
   * they match it.
   */
  private fun setMessageBoxProperties() {
    val drawable = getMessageEditText().background as GradientDrawable
    drawable.setColor(messageBoxBackgroundColor!!)
    drawable.setStroke(
        Math.round(messageBoxStrokeWidth!!),
        messageBoxStrokeColor!!
    )
    drawable.cornerRadius = messageBoxCornerRadius!!
    DrawableCompat.setTint(triangleImageViewLeft.drawable, messageBoxBackgroundColor!!)
    DrawableCompat.setTint(triangleImageViewRight.drawable, messageBoxBackgroundColor!!)
    getMessageEditText().setTextColor(messageBoxTextColor!!)
    getMessageEditText().setHintTextColor(messageBoxTextColorHint!!)
    getMessageEditText().typeface = messageBoxFontFace
  }

  /**
   * Does nothing without a theme. With one, it derives the box style from the selected background.
   * Each hex color wins if non-empty; otherwise Light gives black text on a black-based fill and
   * anything else gives white on white. Any exception falls back to the default style.
   */
  fun refreshMessageBox() {
    if (theme != null) {
      try {
        // A theme radius of 0 means unset, so 10dp is used instead.
        messageBoxCornerRadius = BTUtils.dpToPx(
            context,
            if (theme!!.options_message_box.corner_radius != 0f)
              theme!!.options_message_box.corner_radius
            else
              10f
        )
        if (selectedBackground!!.messageBoxTextColorHex.isNotEmpty()) {
          messageBoxTextColor =
              BTColor.getColor(selectedBackground!!.messageBoxTextColorHex)
        } else {
          messageBoxTextColor = if (selectedBackground!!.lightness == BTThemeBackground.Lightness.Light.toString()) {
            BTColor.blackColor()
          } else {
            BTColor.whiteColor()
          }
        }
        messageBoxTextColorHint = messageBoxTextColor

        if (selectedBackground!!.messageBoxBackgroundColorHex.isNotEmpty()) {
          messageBoxBackgroundColor =
              BTColor.getColor(
                  BTColor.getTransparentHex(
                      selectedBackground!!.messageBoxBackgroundColorHex,
                      40
                  )
              )
        } else {
          messageBoxBackgroundColor =
              if (selectedBackground!!.lightness == BTThemeBackground.Lightness.Light.toString()) {
                BTColor.getColor(BTColor.getTransparentHex(BTColor.black, 40))
              } else {
                BTColor.getColor(BTColor.getTransparentHex(BTColor.white, 40))
              }
        }
        setMessageBoxProperties()
      } catch (e: Exception) {
        e.printStackTrace()
        getMessageBoxDefaultValues()
        setMessageBoxProperties()
      }

    }
  }
}
