/*
 * Displays one web page, described by an IWebEntity, in a WebView, with a toolbar menu for acting
 * on that page's address. start and startWithUrl package the entity into the "entity" extra.
 * onCreate reads it back, configures the WebView and loads its url, and the menu handlers all work
 * from that same stored entity.
 */
package name.sydalia.base.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.Toolbar
import name.sydalia.base.AppUtils
import name.sydalia.base.BaseActivity
import name.sydalia.base.FileLogger
import name.sydalia.habit.R
import name.sydalia.base.ToastUtil
import name.sydalia.base.entity.IWebEntity

class BrowserActivity : BaseActivity() {
    private lateinit var toolbar: Toolbar
    private lateinit var webview: WebView

    private var menu: Menu? = null

    //web实体对象
    lateinit var mWebEntity: IWebEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browser)
        toolbar = findViewById(R.id.toolbar)
        webview = findViewById(R.id.webview)
        val intent = intent
        mWebEntity = intent.getSerializableExtra("entity") as IWebEntity

        initWebView()
        setSupportActionBar(toolbar)
        webview.loadUrl(mWebEntity.url())
        // The entity title is only the first label; once a page finishes loading, the
        // WebViewClient replaces it with the document title.
        if (mWebEntity.title().isEmpty()) {
            setActionBarState(true, "")
        } else {
            setActionBarState(true, mWebEntity.title())
        }
    }


    private fun initWebView() {
        webview.settings.domStorageEnabled = true
        webview.settings.useWideViewPort = true
        webview.settings.loadsImagesAutomatically = true
        webview.settings.blockNetworkImage = false
        webview.settings.javaScriptEnabled = true
        // Every finished load, including reloads from the refresh action and in-page navigation,
        // overwrites the action bar title with the page title; a null view gives a null title.
        webview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                setActionBarTitle(view?.title)
            }
        }
        webview.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        menuInflater.inflate(R.menu.menu_web, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == R.id.action_open_browser) {
            AppUtils.openUrlWithOption(this, mWebEntity.url(), true)
        } else if (id == R.id.action_copy_link) {
            AppUtils.copyToClipboard(this, mWebEntity.url())
            ToastUtil.show("已复制链接到粘贴板")
        } else if (id == R.id.action_share) {
            FileLogger.sendText(this, mWebEntity.url())
        } else if (id == R.id.action_refresh) {
            webview.reload()
        }
        // Items matched above still fall through to the superclass handler, and so does any item
        // not matched here.
        return super.onOptionsItemSelected(item)
    }


    companion object {

        fun start(context: Context, entity: IWebEntity) {
            val i = Intent(context, BrowserActivity::class.java)
            i.putExtra("entity", entity)
            context.startActivity(i)
        }

        fun startWithUrl(context: Context, url: String, title: String = "") {
            val i = Intent(context, BrowserActivity::class.java)
            i.putExtra("entity", SimpleWebEntity(title, url))
            context.startActivity(i)
        }

        /**
         * A minimal IWebEntity that returns the two strings it was built with; startWithUrl uses
         * it when the caller has only a url and an optional title.
         */
        class SimpleWebEntity(val titleText: String, val urlText: String) :
            IWebEntity {
            override fun title(): String {
                return titleText
            }

            override fun url(): String {
                return urlText
            }
        }
    }
}
