/*
 * Lets the user choose a new profile picture from the device's gallery images or from a camera
 * snapshot, then uploads it. Gallery mode and camera mode show and hide a shared set of views and
 * flip isOutputImageFromCamera, which decides whether Save uses cropView.crop() or the already
 * resized imageBitmap. On Save, getImageData base64-encodes croppedImage into imageData and caches
 * the bitmap in BTAppGlobals. Then updateUserPhoto sends imageData to the server, posts refresh
 * events through EventBus and finishes. Camera start and stop follow the lifecycle and the camera
 * permission, and Permiso needs this activity registered in onCreate and onResume and needs
 * permission results forwarded to it.
 */
package com.zenretix.zenretix.main.userprofile.myinformation

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.zenretix.zenretix.BTAppGlobals
import com.zenretix.zenretix.BTBaseActivity
import com.zenretix.zenretix.R
import com.zenretix.zenretix.btcomponents.BTSpinnerView
import com.zenretix.zenretix.lib.BTColor
import com.zenretix.zenretix.lib.BTUtils
import com.zenretix.zenretix.events.BTEventAction
import com.zenretix.zenretix.events.BTUserInformationEvent
import com.zenretix.zenretix.events.BTUserProfileEvent
import com.zenretix.sdk.api.users.BTUser
import com.zenretix.sdk.api.users.BTUserData
import com.zenretix.sdk.lib.BTException
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.greysonparrelli.permiso.Permiso
import com.lyft.android.scissors2.CropView
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraUtils
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.Facing
import com.otaliastudios.cameraview.Flash

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.observers.DisposableCompletableObserver
import io.reactivex.rxjava3.observers.DisposableSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus

class BTEditProfilePictureActivity : BTBaseActivity() {

    lateinit var cropView : CropView
    lateinit var backButton : ImageView
    lateinit var btnCameraCapture : ImageView
    lateinit var cameraControlsView : RelativeLayout
    lateinit var saveButton : TextView
    lateinit var cancelButton : TextView
    private lateinit var btnCameraFacing : ImageView
    private lateinit var btnCameraFlash : ImageView
    private lateinit var librarySelectedImageView : ImageView
    private lateinit var cameraSelectedImageView : ImageView
    private lateinit var galleryGridView : GridView
    private lateinit var spinnerView : BTSpinnerView
    private lateinit var cameraContainerView : RelativeLayout
    private lateinit var cameraView : CameraView

    private var galleryImagesAdapter : GalleryImageAdapter? = null

    /**
     * Holds both the encode subscription and the upload subscription, so onDestroy can dispose of
     * them together.
     */
    internal val editPictureDisposable = CompositeDisposable()
    /**
     * Set on each Save, from imageBitmap in camera mode or from the resized crop otherwise.
     * getImageData then reads it and encodes it.
     */
    internal var croppedImage : Bitmap? = null
    /**
     * Filled by a camera capture or by loadUserImageUrl (both passed through resizeImage), or
     * taken straight from the BTAppGlobals cached image when the screen opens with an imageUrl
     * extra.
     */
    internal var imageBitmap : Bitmap? = null
    /**
     * Base64 text of croppedImage. getImageData must complete before updateUserPhoto reads it, and
     * the Save chain keeps that order.
     */
    private var imageData = ""
    /**
     * Content URI strings, newest first. The adapter reads this list directly, so after it is
     * replaced notifyDataSetChanged must be called for the grid to update.
     */
    private var galleryImages = ArrayList<String>()

    /**
     * Tracks which lens is active so the facing button can toggle it. initCameraControls starts it
     * at front.
     */
    private var isCameraFacingFront = true
    /**
     * Mirrors the flash icon and mode. setCameraFlashOff is the only place that resets it to true.
     */
    private var isCameraFlashOff = true

    /**
     * URI of the gallery image currently loaded into cropView. The Save check accepts either this
     * or imageBitmap being non-null.
     */
    internal var imagePath : String? = null
    /**
     * True only in camera mode. On Save it picks imageBitmap over cropView.crop(), and onResume
     * uses it to decide whether to restart the camera.
     */
    internal var isOutputImageFromCamera = false

    // method to retrieve all images in gallery
    private val allGalleryImagesPath : ArrayList<String>
        get() {
            // Queries every external MediaStore image, asking only for its _ID and DATE_MODIFIED,
            // and sorts by DATE_MODIFIED descending, so index 0 is the most recently modified
            // image.
            val uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(android.provider.MediaStore.Images.Media._ID, android.provider.MediaStore.Images.Media.DATE_MODIFIED)
            val sortOrder = android.provider.MediaStore.Images.Media.DATE_MODIFIED + " DESC"
            val urls = ArrayList<String>()
            val cursor = this.contentResolver.query(uri, projection, null, null, sortOrder)
            // A null cursor leaves the list empty, which callers treat as "no gallery images".
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Each row's _ID is parsed to a long and appended to the base URI. For
                    // example, id 42 becomes EXTERNAL_CONTENT_URI followed by "/42".
                    val imageId = cursor.getString(cursor.getColumnIndex(android.provider.MediaStore.Images.Media._ID))
                    val url = ContentUris.withAppendedId(uri, java.lang.Long.parseLong(imageId)).toString()
                    urls.add(url)
                }
            }
            // The cursor is closed only after the loop has read every row.
            cursor?.close()
            return urls
        }

    // required to support ListView/GridView
    private inner class GalleryImageAdapter(localContext : AppCompatActivity) : BaseAdapter() {

        /**
         * Host activity, used to build cell views and as the Glide context in getView.
         */
        private val context : Activity?
        private var selectedPosition = -1

        /**
         * Stores the activity passed to the constructor as the context for views and Glide.
         */
        init {
            this.context = localContext
        }

        /**
         * Reads the outer galleryImages on every call, so the count follows the newest list once
         * notifyDataSetChanged runs.
         */
        override fun getCount(): Int {
            return galleryImages.size
        }

        /**
         * Returns the position itself rather than the URI. Callers index galleryImages themselves.
         */
        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Builds a fresh 70 dp square cell on each call: a center-cropped thumbnail with a
         * same-sized overlay stacked on top of it.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = RelativeLayout(context)
            view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            view.layoutParams.width = BTUtils.dpToPx(this@BTEditProfilePictureActivity, 70)
            view.layoutParams.height = BTUtils.dpToPx(this@BTEditProfilePictureActivity, 70)
            view.requestLayout()

            val picturesView = ImageView(context)
            picturesView.scaleType = ImageView.ScaleType.CENTER_CROP
            picturesView.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            picturesView.layoutParams.width = BTUtils.dpToPx(this@BTEditProfilePictureActivity, 70)
            picturesView.layoutParams.height = BTUtils.dpToPx(this@BTEditProfilePictureActivity, 70)
            picturesView.requestLayout()

            view.addView(picturesView)

            val transparentLayer = RelativeLayout(context)
            // The overlay is white made partly transparent through BTColor.getTransparentHex, so
            // the selected thumbnail shows through it, lightened.
            transparentLayer.setBackgroundColor(BTColor.getColor(BTColor.getTransparentHex(BTColor.white, 40)))
            transparentLayer.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            transparentLayer.layoutParams.width = BTUtils.dpToPx(this@BTEditProfilePictureActivity, 70)
            transparentLayer.layoutParams.height = BTUtils.dpToPx(this@BTEditProfilePictureActivity, 70)
            transparentLayer.requestLayout()
            view.addView(transparentLayer)

            // Glide loads the content URI string from galleryImages asynchronously into the
            // thumbnail.
            Glide.with(context!!).load(galleryImages[position]).into(picturesView)

            // Only the cell whose position matches selectedPosition shows the overlay. The
            // starting value of -1 means no cell is marked.
            if (selectedPosition == position) {
                transparentLayer.visibility = View.VISIBLE
            } else {
                transparentLayer.visibility = View.INVISIBLE
            }

            return view
        }

        /**
         * Only records the index. Callers must follow it with notifyDataSetChanged so that getView
         * redraws the overlays.
         */
        fun setSelectedPosition(position : Int) {
            selectedPosition = position
        }
    }

    /**
     * Completable.create runs this block again on each subscription, so each Save encodes whatever
     * croppedImage holds at that moment. A null bitmap or a null encoder result throws, and the
     * error goes to onError instead of crashing. Caching the bitmap in BTAppGlobals lets a later
     * launch with imageUrl show it without a network load.
     */
    internal val getImageData : Completable = Completable.create { emitter ->
        try{

            imageData = BTUtils.getEncoded64ImageStringFromBitmap(croppedImage!!)!!
            BTAppGlobals.getInstance().setNewProfileImage(croppedImage)
            emitter.onComplete()
        }catch (e : Exception){
            emitter.tryOnError(e)
        }
    }

    /**
     * Binds the views, starts in gallery mode, wires the buttons, loads the gallery (or asks for
     * storage permission) and picks the first image to show.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bt_edit_profile_picture_activity)
        // Permiso routes permission dialogs and results through the registered activity, so this
        // must happen before any requestPermissions call.
        Permiso.getInstance().setActivity(this)

        cropView = findViewById(R.id.cropView)
        val cropCameraView = findViewById<CropView>(R.id.cropCameraView)
        galleryGridView = findViewById(R.id.galleryGridView)
        cameraContainerView = findViewById(R.id.cameraContainerView)
        cameraView = findViewById(R.id.cameraView)
        cameraControlsView = findViewById(R.id.cameraControlsView)
        backButton = findViewById(R.id.backButton)
        val libraryButton = findViewById<LinearLayout>(R.id.libraryButton)
        val cameraButton = findViewById<LinearLayout>(R.id.cameraButton)
        saveButton = findViewById(R.id.saveButton)
        cancelButton = findViewById(R.id.cancelButton)
        spinnerView = findViewById(R.id.spinnerView)
        librarySelectedImageView = findViewById(R.id.librarySelectedImageView)
        cameraSelectedImageView = findViewById(R.id.cameraSelectedImageView)
        btnCameraFacing = findViewById(R.id.btnCameraFacing)
        btnCameraCapture = findViewById(R.id.btnCameraCapture)
        btnCameraFlash = findViewById(R.id.btnCameraFlash)

        // Starting state is gallery mode: library tab marked, crop area and grid shown, camera
        // hidden, and Save and Cancel hidden until an image is chosen.
        isOutputImageFromCamera = false
        librarySelectedImageView.visibility = View.VISIBLE
        cameraSelectedImageView.visibility = View.INVISIBLE
        cropView.visibility = View.VISIBLE
        backButton.visibility = View.VISIBLE
        saveButton.visibility = View.INVISIBLE
        cancelButton.visibility = View.INVISIBLE
        galleryGridView.visibility = View.VISIBLE
        cameraContainerView.visibility = View.GONE
        cameraControlsView.visibility = View.GONE

        // The camera-side CropView only displays a fixed overlay drawable and is never read.
        cropCameraView.setImageResource(R.drawable.image_camera_overlay_content)

        saveButton.setOnClickListener {
            // Save needs an image from some source. A gallery selection sets imagePath, and a
            // capture or a loaded profile image sets imageBitmap.
            if (imageBitmap == null && imagePath == null) {
                setFailedState("Please select or capture photo.")
            } else {
                removeFailedState()

                showActivityIndicator(true, false)
                // Camera and loaded-URL bitmaps are already resized. In gallery mode the user's
                // crop from cropView is resized through resizeImage, for example to at most 500 px
                // on the longer side.
                croppedImage = if (isOutputImageFromCamera) imageBitmap else resizeImage(cropView.crop())

                // subscribeOn(io) runs the base64 encoding off the main thread, and
                // observeOn(mainThread) brings onComplete back to the main thread, so
                // updateUserPhoto and its UI work start there.
                editPictureDisposable.add(getImageData
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribeWith(object : DisposableCompletableObserver() {
                            override fun onComplete() {
                                updateUserPhoto()
                            }

                            override fun onError(e: Throwable) {
                                // The failure message is shown only after the activity indicator
                                // finishes hiding.
                                hideActivityIndicator(false) { setFailedState("We're having trouble processing your photo. Please try again.") }
                            }
                        }))
            }
        }

        backButton.setOnClickListener { finish() }

        // Marks the library tab, clears any loading spinner and switches to gallery mode.
        libraryButton.setOnClickListener {

            librarySelectedImageView.visibility = View.VISIBLE
            cameraSelectedImageView.visibility = View.INVISIBLE

            hideSpinnerView()

            selectLibrary()
        }

        // On API 23 and above the camera permission is checked at runtime, and selectCamera runs
        // only once it is granted. Below that, the permission is assumed.
        cameraButton.setOnClickListener {

            librarySelectedImageView.visibility = View.INVISIBLE
            cameraSelectedImageView.visibility = View.VISIBLE

            hideSpinnerView()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    requestTakePhotoPermission()
                } else {
                    selectCamera()
                }
            } else {
                selectCamera()
            }
        }

        galleryImagesAdapter = GalleryImageAdapter(this)
        galleryGridView.adapter = galleryImagesAdapter

        // Tapping a thumbnail loads that URI into cropView, shows Save and moves the selection
        // overlay to the tapped cell.
        galleryGridView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            if (galleryImages != null && !galleryImages.isEmpty()) {
                imagePath = galleryImages[position]

                Glide.with(this@BTEditProfilePictureActivity).load(imagePath).into(cropView)
                saveButton.visibility = View.VISIBLE

                if (galleryImagesAdapter != null) {
                    galleryImagesAdapter!!.setSelectedPosition(position)
                    galleryImagesAdapter!!.notifyDataSetChanged()
                }
            }
        }

        // Reading MediaStore needs storage permission on API 23 and above. When it is missing, the
        // gallery loads in the permission callback instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission()
            } else {
                setGalleryImagesToGridView()
            }
        } else {
            setGalleryImagesToGridView()
        }

        // Must run after cameraView and the camera buttons are bound, since it sets camera state
        // and click listeners on them.
        initCameraControls()

        // When an imageUrl extra is present, a bitmap cached in BTAppGlobals by an earlier Save
        // wins over downloading the URL. Save stays hidden until the user picks or captures
        // something new.
        if (intent.hasExtra("imageUrl")) {

            if (BTAppGlobals.getInstance().getNewProfileImage() != null) {
                imageBitmap = BTAppGlobals.getInstance().getNewProfileImage()
                cropView.setImageBitmap(imageBitmap)

            } else {
                loadUserImageUrl()
            }

            saveButton.visibility = View.INVISIBLE

        } else if (galleryImages.size > 0) {
            // Otherwise the newest gallery image is preselected. When storage permission is still
            // pending the list is empty here, and requestStoragePermission does this preselection
            // after a grant.
            imagePath = galleryImages[0]

            Glide.with(this).load(imagePath).into(cropView)
            saveButton.visibility = View.VISIBLE

            if (galleryImagesAdapter != null) {
                galleryImagesAdapter!!.setSelectedPosition(0)
                galleryImagesAdapter!!.notifyDataSetChanged()
            }
        } else {
            saveButton.visibility = View.INVISIBLE
        }
    }

    /**
     * Switches back to gallery mode and always reloads index 0 into cropView, so a Save here crops
     * a gallery image instead of using any camera bitmap.
     */
    private fun selectLibrary() {
        isOutputImageFromCamera = false
        cropView.visibility = View.VISIBLE
        backButton.visibility = View.VISIBLE

        if (galleryImages.size > 0) {
            imagePath = galleryImages[0]

            Glide.with(this).load(imagePath).into(cropView)
            saveButton.visibility = View.VISIBLE

        } else {
            saveButton.visibility = View.INVISIBLE
        }

        cancelButton.visibility = View.INVISIBLE
        galleryGridView.visibility = View.VISIBLE
        cameraContainerView.visibility = View.GONE
        cameraControlsView.visibility = View.GONE

        // Releases the camera when leaving camera mode. stopCamera checks isStarted, so calling it
        // when the camera is already stopped does nothing.
        stopCamera()
    }

    /**
     * Shows the live preview and hides the gallery, crop area, Save and Cancel. Cancel also calls
     * this to retake a photo.
     */
    internal fun selectCamera() {
        isOutputImageFromCamera = true
        cropView.visibility = View.GONE
        galleryGridView.visibility = View.GONE
        cameraContainerView.visibility = View.VISIBLE
        cameraControlsView.visibility = View.VISIBLE
        backButton.visibility = View.VISIBLE
        saveButton.visibility = View.INVISIBLE
        cancelButton.visibility = View.INVISIBLE

        startCamera()

    }

    /**
     * Resets the camera to front-facing with flash off, and wires the facing, capture, flash and
     * cancel buttons plus the picture callback.
     */
    private fun initCameraControls() {
        setCameraFlashOff()
        isCameraFacingFront = true

        cameraView.facing = Facing.FRONT

        // Asks CameraView to crop its output to the visible preview area and to play shutter
        // sounds.
        cameraView.setCropOutput(true)
        cameraView.playSounds = true

        btnCameraFlash.setImageResource(R.drawable.icon_camera_flash_off)
        btnCameraFacing.setOnClickListener {
            // Switching lens always turns flash off first, so a torch left on for one lens does
            // not carry over to the other.
            setCameraFlashOff()

            if (isCameraFacingFront) {
                isCameraFacingFront = false
                cameraView.facing = Facing.BACK
            } else {
                isCameraFacingFront = true
                cameraView.facing = Facing.FRONT
            }
        }

        // The indicator shown here is hidden in the posted block inside onPictureTaken once the
        // bitmap is ready.
        btnCameraCapture.setOnClickListener {
            showActivityIndicator(true, false)
            cameraView.captureSnapshot()
        }

        cameraView.addCameraListener(object : CameraListener() {
            override fun onPictureTaken(picture : ByteArray) {
                // The snapshot is decoded, then shrunk with resizeImage. The UI updates are posted
                // to the main thread through btnCameraCapture.post because the decode callback is
                // not assumed to run there.
                CameraUtils.decodeBitmap(picture) { bitmap ->
                    imageBitmap = resizeImage(bitmap)
                    btnCameraCapture.post({
                        hideActivityIndicator()
                        cancelButton.visibility = View.VISIBLE
                        saveButton.visibility = View.VISIBLE

                        cropView.setImageBitmap(imageBitmap)

                        cameraControlsView.visibility = View.GONE
                        // After a capture, Back is hidden and Cancel (retake) and Save are shown.
                        // Hiding the controls also stops onResume from restarting the camera.
                        backButton.visibility = View.INVISIBLE
                        stopCamera()
                    })
                }
            }
        })

        // Flash toggles between TORCH, a continuous light, and OFF. The icon follows
        // isCameraFlashOff.
        btnCameraFlash.setOnClickListener {
            if (isCameraFlashOff) {
                isCameraFlashOff = false

                btnCameraFlash.setImageResource(R.drawable.icon_camera_flash)
                cameraView.flash = Flash.TORCH
            } else {
                setCameraFlashOff()
            }
        }

        // Retake: re-enters camera mode, which restarts the preview. imageBitmap keeps the
        // previous capture until the next one replaces it.
        cancelButton.setOnClickListener { selectCamera() }
    }

    /**
     * Keeps the flag, the icon and the camera's flash mode in step, and is used both to initialize
     * the camera and to turn the flash off.
     */
    private fun setCameraFlashOff() {
        isCameraFlashOff = true
        btnCameraFlash.setImageResource(R.drawable.icon_camera_flash_off)
        cameraView.flash = Flash.OFF
    }

    /**
     * Downloads the imageUrl extra as a bitmap with a high-priority request that caches the source
     * data on disk. submit() has no view target, so the listener is the only place the result is
     * used.
     */
    private fun loadUserImageUrl() {
        spinnerView.visibility = View.VISIBLE
        val imageUrl = intent.getStringExtra("imageUrl")

        Glide.with(this)
                .asBitmap()
                .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.DATA).priority(Priority.HIGH)).load(imageUrl)
                .listener(object : RequestListener<Bitmap> {
                    // On failure only the spinner is hidden. imageBitmap stays null, so Save still
                    // asks for a photo unless one is chosen.
                    override fun onLoadFailed(e: GlideException?, model: Any, target: Target<Bitmap>, isFirstResource: Boolean): Boolean {
                        spinnerView.visibility = View.GONE
                        return false
                    }

                    // The downloaded bitmap is resized before display, so a Save made in this
                    // state would crop an image already scaled to 500 px on its longer side.
                    override fun onResourceReady(resource: Bitmap, model: Any, target: Target<Bitmap>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                        spinnerView.visibility = View.GONE

                        imageBitmap = resizeImage(resource)
                        cropView.setImageBitmap(imageBitmap)
                        return false
                    }
                })
                .submit()
    }

    /**
     * Called when the user switches tabs so that the URL-loading spinner does not stay on screen.
     */
    private fun hideSpinnerView() {
        if (spinnerView.visibility == View.VISIBLE) {
            spinnerView.visibility = View.GONE
        }
    }

    /**
     * Re-registers Permiso after returning from another screen. The camera restarts only while in
     * camera mode with the live controls visible, and not after a capture has been taken.
     */
    override fun onResume() {
        super.onResume()
        Permiso.getInstance().setActivity(this)
        BTAppGlobals.getInstance().trackEvent("Account_Information", "Screen_Account_Information_Profile_Picture_Displayed")

        if (isOutputImageFromCamera && cameraControlsView.visibility == View.VISIBLE) {
            startCamera()
        }
    }

    /**
     * Releases the camera whenever the activity leaves the foreground. onResume restarts it when
     * needed.
     */
    override fun onPause() {
        super.onPause()
        stopCamera()
    }

    /**
     * Disposes of pending encode and upload subscriptions so that their callbacks do not touch a
     * destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposeCompositeObserver(editPictureDisposable)
        stopCamera()
    }

    /**
     * Back always finishes the screen, even in camera mode or after a capture, discarding any
     * unsaved choice.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Granted opens camera mode. Permanently denied points the user to app settings. Otherwise a
     * dialog offers to ask again.
     */
    private fun requestTakePhotoPermission() {
        Permiso.getInstance().requestPermissions(object : Permiso.IOnPermissionResult {
            override fun onPermissionResult(resultSet: Permiso.ResultSet) {
                if (resultSet.areAllPermissionsGranted()) {
                    selectCamera()
                } else {
                    if (resultSet.isPermissionPermanentlyDenied(Manifest.permission.CAMERA)) {
                        showSettingsAlert("", getString(R.string.permission_camera_message))
                    } else {
                        showRetryPermissionMessage("", getString(R.string.permission_camera_message), true)
                    }
                }
            }

            // Continues the request right away without showing a rationale.
            override fun onRationaleRequested(callback: Permiso.IOnRationaleProvided, vararg permissions: String) {
                callback.onRationaleProvided()
            }
        }, Manifest.permission.CAMERA)
    }

    /**
     * Asks for both read and write storage permission. Once granted, the gallery loads and the
     * newest image is preselected, which is the same setup onCreate does when permission already
     * exists.
     */
    private fun requestStoragePermission() {
        Permiso.getInstance().requestPermissions(object : Permiso.IOnPermissionResult {
            override fun onPermissionResult(resultSet: Permiso.ResultSet) {
                if (resultSet.areAllPermissionsGranted()) {
                    setGalleryImagesToGridView()
                    if (galleryImages.size > 0) {

                        imagePath = galleryImages[0]
                        Glide.with(this@BTEditProfilePictureActivity).load(imagePath).into(cropView)
                        saveButton.visibility = View.VISIBLE

                        if (galleryImagesAdapter != null) {
                            galleryImagesAdapter!!.setSelectedPosition(0)
                            galleryImagesAdapter!!.notifyDataSetChanged()
                        }
                    }
                } else {
                    // The settings dialog appears only when both storage permissions are
                    // permanently denied. Any other denial gets the retry dialog.
                    if (resultSet.isPermissionPermanentlyDenied(Manifest.permission.READ_EXTERNAL_STORAGE) && resultSet.isPermissionPermanentlyDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showSettingsAlert("", getString(R.string.permission_storage_message))
                    } else {
                        showRetryPermissionMessage("", getString(R.string.permission_storage_message), false)
                    }
                }
            }

            override fun onRationaleRequested(callback: Permiso.IOnRationaleProvided, vararg permissions: String) {
                callback.onRationaleProvided()
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Non-cancelable dialog whose OK button re-runs the matching permission request, so the user
     * can keep retrying. Cancel just dismisses it.
     */
    private fun showRetryPermissionMessage(title: String, message: String, isCamera: Boolean) {
        val alertDialog = AlertDialog.Builder(this, R.style.stackedAlertDialog)
        alertDialog.setCancelable(false)
        alertDialog.setTitle(title)
        alertDialog.setMessage(message)
        alertDialog.setPositiveButton(getString(R.string.ok)) { di, _ ->
            di.dismiss()

            if (isCamera) {
                requestTakePhotoPermission()
            } else {
                requestStoragePermission()
            }
        }
        alertDialog.setNegativeButton(getString(R.string.cancel)) { di, _ -> di.dismiss() }

        alertDialog.show()
    }

    /**
     * OK opens this app's system details page by building a "package:" URI from packageName, where
     * the user can grant the permission by hand.
     */
    private fun showSettingsAlert(title: String, message: String) {
        val alertDialog = AlertDialog.Builder(this, R.style.stackedAlertDialog)
        alertDialog.setCancelable(false)
        alertDialog.setTitle(title)
        alertDialog.setMessage(message)
        alertDialog.setPositiveButton(getString(R.string.settings)) { di, _ ->
            di.dismiss()

            val intent = Intent()
            intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", this.packageName, null)
            intent.data = uri
            this.startActivity(intent)
        }
        alertDialog.setNegativeButton(getString(R.string.cancel)) { di, _ -> di.dismiss() }

        alertDialog.show()
    }

    /**
     * Forwards results to Permiso so that the IOnPermissionResult callbacks above fire.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Permiso.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults)
    }

    /**
     * Uploads imageData with the current user's id and authToken on an io thread and handles the
     * result on the main thread.
     */
    internal fun updateUserPhoto() {
        editPictureDisposable.add(BTUser().updateProfilePicture(this, btUser.id, imageData, btUser.authToken)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : DisposableSingleObserver<BTUserData>() {
                    // On success, the two refresh events are posted and the screen finishes only
                    // after the indicator has hidden.
                    override fun onSuccess(btUserData: BTUserData) {
                        BTAppGlobals.getInstance().trackEvent("Account_Information", "Account_Information_Profile_Picture_Changed")
                        hideActivityIndicator(true) {
                            val accountRefreshProfilePictureEvent = BTUserInformationEvent(BTEventAction.ACCOUNT_REFRESH_PROFILE_PICTURE)
                            val userProfileEvent = BTUserProfileEvent(BTEventAction.ACCOUNT_REFRESH_PROFILE_PICTURE)

                            EventBus.getDefault().post(accountRefreshProfilePictureEvent)
                            EventBus.getDefault().post(userProfileEvent)

                            finish()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // Clears the cached bitmap that getImageData stored, so reopening this
                        // screen does not show a picture that was never saved.
                        BTAppGlobals.getInstance().setNewProfileImage(null)

                        // A BTException's own message is shown to the user. Any other error gets a
                        // fixed generic message.
                        val errMsg = when (e) {
                            is BTException -> e.localizedMessage
                            else -> "We're having trouble processing your request. Please contact support@company.example if you continue to have this issue."
                        }

                        hideActivityIndicator(false) { setFailedState(errMsg) }
                    }
                }))
    }

    /**
     * Replaces the list with a fresh MediaStore query and refreshes the grid. The adapter must
     * already exist, which onCreate ensures by creating it before any call here.
     */
    private fun setGalleryImagesToGridView() {
        galleryImages = allGalleryImagesPath
        galleryImagesAdapter!!.notifyDataSetChanged()
    }

    /**
     * On API 23 and above the camera starts only with permission granted. The isStarted check
     * avoids starting it twice, for example from both selectCamera and onResume.
     */
    private fun startCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                if (!cameraView.isStarted) {
                    cameraView.start()
                }
            }
        } else {
            if (!cameraView.isStarted) {
                cameraView.start()
            }
        }
    }

    /**
     * Uses the same permission and isStarted guards as startCamera, so onPause and onDestroy can
     * call it in any mode.
     */
    internal fun stopCamera() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                if (cameraView.isStarted) {
                    cameraView.stop()
                }
            }
        } else {
            if (cameraView.isStarted) {
                cameraView.stop()
            }
        }
    }

    /**
     * Scales the longer side to 500 px and keeps the aspect ratio, enlarging smaller images too.
     * For example, 1000x800 gives a ratio of 1.25 and a result of 500x400, and 600x900 gives a
     * ratio of about 0.667 and a result of 333x500. A square image goes to the else branch and
     * becomes 500x500.
     */
    internal fun resizeImage(image: Bitmap): Bitmap {
        val aspectRatio = image.width.toFloat() / image.height
        val DEFAULT_IMAGE_WIDTH = 500
        val width: Int
        val height: Int
        if (aspectRatio > 1) {
            width = DEFAULT_IMAGE_WIDTH
            height = (width / aspectRatio).toInt()
        } else {
            height = DEFAULT_IMAGE_WIDTH
            width = (height * aspectRatio).toInt()
        }

        return Bitmap.createScaledBitmap(image, width, height, true)
    }
}
