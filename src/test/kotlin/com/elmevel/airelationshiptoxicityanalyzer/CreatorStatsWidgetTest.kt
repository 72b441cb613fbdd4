/*
 * Robolectric tests of CreatorStatsWidget: each check builds the widget through the shadow
 * AppWidgetManager, reads seven text views and clicks views to get the route that each started
 * Intent carries. Preferences written before the build decide between placeholders and stats.
 */
package com.elmevel.airelationshiptoxicityanalyzer

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
import android.widget.TextView
import com.elmevel.airelationshiptoxicityanalyzer.CreatorStatsWidget.Companion as W
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CreatorStatsWidgetTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * texts() returns values in this order, and the expected lists follow it.
     */
    private val texts = listOf(R.id.widget_packs_value, R.id.widget_metrics_value, R.id.widget_sales_value,
        R.id.widget_earnings_value, R.id.widget_balance_value, R.id.widget_until_payout, R.id.widget_status)
    private val redeem = listOf(R.id.btn_redeem_999, R.id.btn_redeem_1999, R.id.btn_redeem_5000)

    private fun show(): View {
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        return manager.getViewFor(manager.createWidget(CreatorStatsWidget::class.java, R.layout.creator_stats_widget))
    }

    private fun texts(view: View) = texts.map { view.findViewById<TextView>(it)!!.text.toString() }

    /**
     * Each click must start exactly one Activity, and that Intent's data URI must equal its
     * widget_route extra.
     */
    private fun routes(view: View, ids: List<Int>) = ids.map {
        view.findViewById<View>(it)!!.performClick()
        val intent = shadowOf(context).nextStartedActivity
        assertEquals(intent.data.toString(), intent.getStringExtra("widget_route"))
        intent.getStringExtra("widget_route")
    }

    private fun save(balance: Float) {
        // commit() writes synchronously, so a widget built right after reads these values;
        // licensed is always true here.
        context.getSharedPreferences(W.PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putBoolean(W.KEY_LICENSE, true).putInt(W.KEY_TOTAL_PACKS, 3).putInt(W.KEY_TOTAL_METRICS, 4)
            .putInt(W.KEY_TOTAL_SALES, 5).putFloat(W.KEY_TOTAL_EARNINGS, 150.75f)
            .putFloat(W.KEY_CURRENT_BALANCE, balance).commit()
    }

    @Test
    fun unlicensedWidgetShowsPlaceholdersAndOpensSubmitRoutes() {
        val view = show()
        // With empty preferences, each count shows --, the balance shows $0.00, and the payout
        // line ends in "to go".
        assertEquals(listOf("--", "--", "--", "--", "$0.00", "$9.99 to go", "Unlicensed"), texts(view))
        val others = listOf(R.id.widget_container, R.id.btn_submit_pack, R.id.btn_add_metric, R.id.btn_cashout)
        // When unlicensed, the three redeem buttons, the container and submit pack open
        // ROUTE_PACK_20, add metric opens ROUTE_PACK_50, and cashout opens ROUTE_PACK_100.
        assertEquals(List(5) { W.ROUTE_PACK_20 } + W.ROUTE_PACK_50 + W.ROUTE_PACK_100, routes(view, redeem + others))
    }

    @Test
    fun licensedWidgetShowsStatsAndOpensRedeemRoutes() {
        save(12f)
        val view = show()
        // Earnings of 150.75 round to $151, and a balance of 12 is $7.99 short of 19.99.
        assertEquals(listOf("3", "4", "5", "$151", "$12.00", "$7.99", "Licensed"), texts(view))
        assertEquals(listOf(W.ROUTE_REDEEM_999, W.ROUTE_REDEEM_1999, W.ROUTE_REDEEM_5000), routes(view, redeem))
        save(9.5f)
        // show() builds a new widget, so the new balance is read: 9.50 is $0.49 short of 9.99.
        assertEquals("$9.50 $0.49", texts(show()).subList(4, 6).joinToString(" "))
        save(60f)
        assertEquals("Available!", texts(show())[5])
    }
}
