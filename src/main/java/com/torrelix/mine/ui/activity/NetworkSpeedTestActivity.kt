/*
 * Lists a fixed set of host names and measures how long a DNS lookup of each one takes. When the
 * page loads, one row per host is built, and the rows are shared with the inner adapter that feeds
 * the RecyclerView. Each button press resets every row. A background coroutine then resolves the
 * hosts in list order and posts each elapsed time or error message back to the main thread by
 * index. The running job is kept so it can be cancelled when the activity is destroyed.
 */
package com.torrelix.mine.ui.activity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.base.util.StatusBarUtils
import com.torrelix.lib_common.ui.activity.BaseActivity
import com.torrelix.mine.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.InetAddress

/**
 * 网络测速页面
 */
class NetworkSpeedTestActivity : BaseActivity() {
    
    /**
     * The position of each host in this list is also its row index in results and in
     * notifyItemChanged.
     */
    private val domains = listOf(
        "gateway.vendor.example",
        "web.vendor.example",
        "operation.vendor.example",
        "lcl.vendor.example",
        "builder.vendor.example",
        "cdn.vendor.example",
        "static.vendor.example",
        "img.vendor.example",
        "rdfa-gateway.group.example",
        "static.group.example"
    )
    
    /**
     * Filled once in setupDomainList and passed as the same instance to the adapter; it is only
     * changed on the main thread.
     */
    private val results = mutableListOf<DomainTestResult>()
    private lateinit var adapter: ResultAdapter
    /**
     * Replaced on each test run so onDestroy can cancel the one in progress.
     */
    private var testJob: Job? = null
    
    override fun getLayoutId(): Int = R.layout.activity_network_speed_test

    override fun hasTitleBar(): Boolean {
        return false
    }
    
    override fun loadExtras() {
        super.loadExtras()
        
        findViewById<ImageView>(R.id.ivBack)!!.setOnClickListener {
            finish()
        }
        
        findViewById<Button>(R.id.btnStartTest)!!.setOnClickListener {
            startSpeedTest()
        }
    }

    override fun applyTheme() {
        // A skinType of 3 applies the night colors and 0 applies the day colors; any other value
        // leaves both bars as they are.
        if (skinType == 3) {
            StatusBarUtils.setStatusBarColor(
                this,
                ContextCompat.getColor(this, R.color.colorPrimary_night)
            )
            window.navigationBarColor = ContextCompat.getColor(this, R.color.gray_2C2C2E)
        } else if (skinType == 0) {
            StatusBarUtils.setStatusBarColor(
                this,
                ContextCompat.getColor(this, R.color.colorPrimary)
            )
            window.navigationBarColor = ContextCompat.getColor(
                this, R.color.white
            )
        }
    }
    
    override fun onDestroy() {
        // After cancellation the coroutine's next withContext throws, so no later row or button
        // update runs on a destroyed activity.
        testJob?.cancel()
        testJob = null
        super.onDestroy()
    }
    
    override fun initPresenter() {
        super.initPresenter()
        // The rows exist before the button can be clicked, so startSpeedTest always finds one
        // result per host.
        setupDomainList()
    }
    
    /**
     * Rows are appended without clearing results, so this must run only once per activity.
     */
    private fun setupDomainList() {
        // 初始化结果列表
        domains.forEach { domain ->
            results.add(DomainTestResult(domain))
        }
        
        adapter = ResultAdapter(results)
        findViewById<RecyclerView>(R.id.rvDomainList)!!.apply {
            layoutManager = LinearLayoutManager(this@NetworkSpeedTestActivity)
            adapter = this@NetworkSpeedTestActivity.adapter
        }
    }
    
    private fun startSpeedTest() {
        val btnTest = findViewById<Button>(R.id.btnStartTest)!!
        // The button stays disabled until the coroutine's final main-thread block, so a new run
        // cannot start and overwrite testJob mid-test.
        btnTest.isEnabled = false
        btnTest.text = "测速中..."
        
        // 重置所有结果
        results.forEach { it.result = "测速中..." }
        // A full refresh is used because every row's text changed.
        adapter.notifyDataSetChanged()
        
        // 逐个解析域名并记录耗时，结果在主线程更新
        testJob = GlobalScope.launch(Dispatchers.IO) {
            // Hosts are resolved one at a time, so each timing covers only its own lookup, e.g.
            // start 1000 and end 1042 gives "42ms".
            domains.forEachIndexed { index, domain ->
                val startTime = System.currentTimeMillis()
                // Any exception, such as an unknown host, becomes the row text with its message,
                // and the loop moves on to the next host.
                val result = try {
                    InetAddress.getAllByName(domain)
                    val endTime = System.currentTimeMillis()
                    "${endTime - startTime}ms"
                } catch (e: Exception) {
                    "解析失败: ${e.message}"
                }
                
                // Views and the adapter may only be touched on the main thread; the index lines up
                // because results were built from domains in order.
                withContext(Dispatchers.Main) {
                    results[index].result = result
                    adapter.notifyItemChanged(index)
                }
            }
            
            // This runs only after every host has been tried, successfully or not.
            withContext(Dispatchers.Main) {
                btnTest.isEnabled = true
                btnTest.text = "重新测速"
            }
        }
    }
    
    /**
     * The result text is shown as the row subtitle and holds the placeholder until the first test
     * writes to it.
     */
    data class DomainTestResult(
        val domain: String,
        var result: String = "等待测速"
    )
    
    /**
     * Uses the platform two-line list item, with the host as the title and the result text as the
     * subtitle.
     */
    inner class ResultAdapter(
        private val results: List<DomainTestResult>
    ) : RecyclerView.Adapter<ResultAdapter.ResultViewHolder>() {
        
        inner class ResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleView: TextView = view.findViewById(android.R.id.text1)!!
            val subtitleView: TextView = view.findViewById(android.R.id.text2)!!
        }
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(android.R.layout.simple_list_item_2, parent, false)
            return ResultViewHolder(view)
        }
        
        override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
            val result = results[position]
            holder.apply {
                titleView.text = result.domain
                subtitleView.text = result.result
            }
        }
        
        override fun getItemCount() = results.size
    }
}
