/*
 * Groups app-wide helpers in one singleton. It covers JSON through one shared Gson, opening links
 * in a custom tab or the in-app browser with click tracking, keyboard, clipboard and system
 * queries, reflective type resolution, and Glide image loading. Shared state is the Gson instance
 * and the screen width and height caches, where -1 means not measured yet. loadImage checks the
 * url, builds options with buildRequestOptions and attaches an ImageLoadListener, which can
 * stretch the ImageView's height to the image's aspect ratio once it arrives. Many helpers call
 * AppContext.get(), so they need it ready first.
 */
package name.sydalia.base

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.Vibrator
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import app.util.StatisticsEvents
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import name.sydalia.base.activity.BrowserActivity
import name.sydalia.base.adapter.GsonLocalDateAdapter
import name.sydalia.base.data.LogCenter
import java.io.File
import java.lang.reflect.GenericArrayType
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.util.Date
import java.util.UUID
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.habit.R

object AppUtils {

    /**
     * Registers GsonLocalDateAdapter so Date fields go through it. parseList, toJson and getGson
     * all use this same instance.
     */
    private var gson = GsonBuilder()
        .registerTypeAdapter(Date::class.java, GsonLocalDateAdapter())
        .create()

    fun getGson(): Gson {
        return gson
    }

    /**
     * -1 is the "not measured" sentinel that getScreenWidth tests. Being internal, code in the
     * same module can also set it directly.
     */
    internal var screenWidth: Int = -1

    private var screenHeight: Int = -1

    @JvmStatic
    fun openUrl(activity: Context, url: String) {
        openUrlWithOption(activity, url, true)
    }


    /**
     * True opens a custom tab and false opens BrowserActivity. Tracking runs after either branch,
     * and its second argument is true only for the in-app browser.
     */
    @JvmStatic
    fun openUrlWithOption(context: Context, url: String, withCustomTab: Boolean) {
        if (withCustomTab) {
            openCustomTab(context, url)
        } else {
            BrowserActivity.startWithUrl(context = context, url = url)
        }
        StatisticsEvents.trackClickUrl(url, !withCustomTab)
    }


    @JvmStatic
    fun showKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        view.requestFocus()
        imm.showSoftInput(view, 0)
    }


    /**
     * applyDimension multiplies by the screen density, and toInt truncates. For example, 3 dp at
     * density 2.625 is 7.875, which gives 7 px.
     */
    @JvmStatic
    fun dpToPx(dp: Int): Int {
        val displayMetrics = AppContext.get().resources.displayMetrics
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), displayMetrics).toInt()
    }


    @JvmStatic
    fun copyToClipboard(activity: Activity?, text: String?) {
        val clipboard = activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("text", text)
        clipboard.setPrimaryClip(clip)
    }


    /**
     * Default arguments are evaluated on each call that omits them. The same drawable serves as
     * both the error and the fallback image; Glide shows the fallback when the load model is null.
     */
    fun buildRequestOptions(
        placeHolder: Drawable? = ColorDrawable(AppContext.get().resources.getColor(R.color.placeholder)),
        default: Drawable? = ContextCompat.getDrawable(AppContext.get(), R.drawable.load_error)
    ): RequestOptions {
        return RequestOptions()
            .placeholder(placeHolder)
            .error(default)
            .fallback(default)
    }

    @JvmStatic
    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }


    fun openCustomTab(context: Context, url: String) {
        val customTabsIntentBuilder = CustomTabsIntent.Builder()
        customTabsIntentBuilder.setToolbarColor(context.resources.getColor(R.color.toolbar))
        customTabsIntentBuilder.setShowTitle(true)
        val customTabsIntent = customTabsIntentBuilder.build()
        customTabsIntent.launchUrl(context, Uri.parse(url))
    }


    /**
     * Any launch exception, such as no app handling the scheme, is caught. The toast is posted to
     * the main dispatcher so this can be called from any thread.
     */
    fun openScheme(activity: Context, scheme: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(scheme))
        try {
            activity.startActivity(intent)
        } catch (e: Exception) {
            GlobalScope.launch(Dispatchers.Main) {
                ToastUtil.show("打开 $scheme 异常")
            }
        }
    }


    /**
     * Null or empty input returns an empty list without parsing, and any exception while parsing
     * also returns an empty list. Elements come back untyped, since Gson reads into Any: objects
     * become maps and numbers become Double.
     */
    fun parseList(jsonStr: String?): List<*> {
        if (!jsonStr.isNullOrEmpty()) {
            try {
                val type = GsonListTypeToken().type
                return gson.fromJson(jsonStr, type)
            } catch (ex: Exception) {
                return emptyList<Any>()
            }
        }
        return emptyList<Any>()
    }


    /**
     * Null and empty lists both give "", not "[]", and parseList maps "" back to an empty list.
     */
    fun toJson(list: List<*>?): String {
        return if (list.isNullOrEmpty()) {
            ""
        } else gson.toJson(list)
    }

    fun createDivider(context: Context): DividerItemDecoration {
        val itemDecorator = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
        itemDecorator.setDrawable(context.resources.getDrawable(R.drawable.divider))

        return itemDecorator
    }


    /**
     * Masks the size bits of screenLayout. Because the size constants are ordered, both LARGE and
     * XLARGE count as a tablet.
     */
    fun isTablet(context: Context): Boolean {
        return (context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }


    /**
     * A labelRes of 0 means the label was given as a literal string, so nonLocalizedLabel is used
     * instead of a resource lookup.
     */
    fun getAppName(context: Context): String {
        val applicationInfo = context.applicationInfo
        val stringId = applicationInfo.labelRes
        return if (stringId == 0)
            applicationInfo.nonLocalizedLabel.toString()
        else
            context.getString(stringId)
    }


    /**
     * A ParameterizedType goes to getTypeArgument, so List<String> resolves to String. A
     * TypeVariable is replaced by its first upper bound, recursively, so T extends Number gives
     * Number. Any other type is returned unchanged.
     */
    fun resolveType(type: Type): Type {
        if (type is ParameterizedType) {
            return getTypeArgument(type)
        }
        if (type is TypeVariable<*>) {
            val actual = type.bounds[0]
            return resolveType(actual)
        }
        return type
    }

    // Resolves the first type argument, or the type itself when there is none
    fun getTypeArgument(type: ParameterizedType): Type {
        if (type.actualTypeArguments.isEmpty()) {
            return type
        }
        // Only the first argument is examined, so Map<K, V> yields K. A nested parameterized
        // argument gives its raw class: List<List<String>> returns List.
        val target = type.actualTypeArguments[0]
        if (target is ParameterizedType) {
            return target.rawType
        }
        // An array argument returns its component type as written, for example E for List<E[]>.
        if (target is GenericArrayType) {
            return target.genericComponentType
        }
        if (target is TypeVariable<*>) {
            val actual = target.bounds[0]
            return resolveType(actual)
        }
        return target
    }


    /**
     * Returns "" when the package lookup fails; getVersionCode returns -1 in the same case.
     */
    fun getVersionName(context: Context): String {
        return try {
            context.applicationContext.packageManager.getPackageInfo(context.packageName, 0).versionName.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            ""
        }

    }

    fun getVersionCode(context: Context): Int {
        return try {
            context.applicationContext.packageManager.getPackageInfo(context.packageName, 0).versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            -1
        }

    }

    fun randomUuid() = UUID.randomUUID().toString()

    fun getAppPackageName() = AppContext.get().packageName

    /**
     * make the phone buzz
     */
    fun vibrate() {
        val vibrator = AppContext.get().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(100)
    }

    /** Takes the last tip message off the screen. */
    fun dismissTip() = ToastUtil.cancel()

    /**
     * myLooper is null on a thread without a looper, so this returns false there.
     */
    fun isMainThread(): Boolean {
        return Looper.getMainLooper() == Looper.myLooper()
    }

    fun getDeviceType(): String {
        return if (AppUtils.isTablet(AppContext.get())) {
            "tablet"
        } else {
            "phone"
        }
    }

    /**
     * Returns false for a null context or when there is no active network.
     */
    fun isNetworkAvailable(context: Context?): Boolean {
        if (context != null) {
            var cm: ConnectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = cm.activeNetworkInfo;
            if (networkInfo != null) {
                return networkInfo.isConnected()
            }
        }
        return false
    }

    /**
     * Stops at the first permission not granted. An empty array returns true.
     */
    fun hasPermissions(activity: Activity?, permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(activity!!, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    /**
     * inJustDecodeBounds reads only the header and allocates no pixels. outMimeType stays null for
     * a missing or undecodable file, which returns false; otherwise a type such as image/gif
     * matches.
     */
    fun isGif(path: String): Boolean {
        if (path.isEmpty()) {
            return false
        }
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        val type = options.outMimeType ?: return false
        return type.contains("gif")
    }


    /**
     * Subclassing TypeToken captures the type argument Any, which parseList hands to Gson.
     */
    class GsonListTypeToken : TypeToken<Any>() {
    }

    /**
     * The market URI is handled by an installed store app. Only ActivityNotFoundException is
     * caught, and the toast is shown on the calling thread.
     */
    fun openMarket(context: Context, packageName: String) {
        val uri = Uri.parse("market://details?id=$packageName")
        val it = Intent(Intent.ACTION_VIEW, uri)
        try {
            context.startActivity(it)
        } catch (e: ActivityNotFoundException) {
            ToastUtil.show("打开失败")
        }
    }

    fun createListener(url: String?, imageView: ImageView, resize: Boolean): ImageLoadListener= ImageLoadListener(url, resize, imageView)

    /**
     * Measured once and cached in screenHeight, so later rotations do not update it.
     */
    fun getScreenHeight(): Int {
        return if (screenHeight >= 0) screenHeight else {
            val wm =
                AppContext.get().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val p = Point()
            display.getSize(p)
            screenHeight = p.y
            screenHeight
        }
    }

    fun getScreenWidth(): Int {
        return if (screenWidth >= 0) screenWidth else {
            val wm =
                AppContext.get().getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val display = wm.defaultDisplay
            val p = Point()
            display.getSize(p)
            screenWidth = p.x
            screenWidth
        }
    }

    /**
     * Strings starting with "/" are treated as local paths and must exist before Glide is called.
     * Other strings go to Glide unchecked. Glide is bound to the application context, not to an
     * activity.
     */
    fun loadImage(url: String?, imageView: ImageView, resize: Boolean = false) {
        if (url.isNullOrEmpty()) {
            LogCenter.logErrorLocalTagged("LoadImg", " url is empty")
            return
        }
        if (url.startsWith("/")) {
            val file = File(url);
            if (!file.exists()) {
                LogCenter.logErrorLocalTagged("LoadImg", "file $url is not exist")
                return
            }
        }

        try {
            Glide.with(AppContext.get())
                .load(url)
                .apply(buildRequestOptions())
                .listener(createListener(url, imageView, resize))
                .into(imageView)
        }catch (e: Exception){
            LogCenter.logErrorLocalTagged("LoadImg", "load $url error ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * Both callbacks return false, so Glide still sets the loaded drawable or the error image on
     * the view itself.
     */
    class ImageLoadListener(val url: String?, val resize: Boolean, val imageView: ImageView) :
        RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            return resizeToWidth(resource, model, target, dataSource, isFirstResource)
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            LogCenter.logErrorLocalTagged("LoadImage", "load $url fail and message is ${e?.message}")
            return false
        }

        fun resizeToWidth(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // Needs the view already laid out, because a width of 0 makes scale 0 and leaves only
            // the padding. Example: width 400 with 10+10 horizontal padding gives 380; a 190×100
            // image gives scale 2.0, so the height becomes 200 plus the top and bottom padding.
            if (resize) {
                val params = imageView.layoutParams
                val scale =
                    (imageView.width - imageView.paddingLeft - imageView.paddingRight) / resource!!.intrinsicWidth.toFloat()
                params.height = (resource.intrinsicHeight * scale).roundToInt() + imageView.paddingTop +
                        imageView.paddingBottom
                imageView.layoutParams = params
            }
            return false
        }
    }
}
