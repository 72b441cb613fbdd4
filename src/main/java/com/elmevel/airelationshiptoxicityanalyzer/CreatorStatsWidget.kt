/*
 * Renders a home-screen widget of creator statistics from shared preferences and wires its buttons
 * to open the app at a route. For each widget id passed to onUpdate, updateAppWidget builds one
 * RemoteViews. A stored license flag decides whether the widget shows the real figures or
 * placeholders, and whether the three redeem buttons open the redeem routes or the submit-pack
 * route. Money values go through amountUntilNextPayout and formatCurrency. Every button gets a
 * PendingIntent from makeLaunchIntent, which carries the route both as an extra and as the intent
 * data.
 */
package com.elmevel.airelationshiptoxicityanalyzer

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.widget.RemoteViews
import java.text.NumberFormat
import java.util.Locale

class CreatorStatsWidget : AppWidgetProvider() {

    companion object {
        const val PREFS_NAME = "FlutterSharedPreferences"
        const val KEY_TOTAL_PACKS = "creator_total_packs"
        const val KEY_TOTAL_METRICS = "creator_total_metrics"
        const val KEY_TOTAL_SALES = "creator_total_sales"
        const val KEY_TOTAL_EARNINGS = "creator_total_earnings"
        const val KEY_CURRENT_BALANCE = "creator_current_balance"
        /**
         * Read with getBoolean defaulting to false, so a missing key shows the unlicensed layout.
         */
        const val KEY_LICENSE = "flutter.developer_license_purchased_v1"

        /**
         * Each route is a URI string that makeLaunchIntent parses into the intent's data; its
         * query part selects the redeem type or pack size.
         */
        const val ROUTE_REDEEM_999 = "elmevel://creator/redeem?type=standard"
        const val ROUTE_REDEEM_1999 = "elmevel://creator/redeem?type=pro"
        const val ROUTE_REDEEM_5000 = "elmevel://creator/redeem?type=paypal"
        const val ROUTE_PACK_20 = "elmevel://creator/submit_pack?size=20"
        const val ROUTE_PACK_50 = "elmevel://creator/submit_pack?size=50"
        const val ROUTE_PACK_100 = "elmevel://creator/submit_pack?size=100"
    }

    /**
     * These hex literals exceed Int range, so Kotlin types them as Long; toInt keeps the low 32
     * bits as the ARGB int that setTextColor expects.
     */
    private val COLOR_UNLOCKED = 0xFF60FF60.toInt()
    private val COLOR_LOCKED = 0xFFA0A0C0.toInt()

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId)
        }
    }

    private fun updateAppWidget(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int) {
        try {
            // getInt and getFloat throw ClassCastException if a key holds another type; the catch
            // below logs it, and this widget id is then left without an update.
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val isLicensed = prefs.getBoolean(KEY_LICENSE, false)
            val views = RemoteViews(context.packageName, R.layout.creator_stats_widget)

            if (isLicensed) {
                val packs = prefs.getInt(KEY_TOTAL_PACKS, 0)
                val metrics = prefs.getInt(KEY_TOTAL_METRICS, 0)
                val sales = prefs.getInt(KEY_TOTAL_SALES, 0)
                val earnings = prefs.getFloat(KEY_TOTAL_EARNINGS, 0f)
                val balance = prefs.getFloat(KEY_CURRENT_BALANCE, 0f)

                views.setTextViewText(R.id.widget_packs_value, packs.toString())
                views.setTextViewText(R.id.widget_metrics_value, metrics.toString())
                views.setTextViewText(R.id.widget_sales_value, sales.toString())
                views.setTextViewText(R.id.widget_earnings_value, formatCurrency(earnings))
                views.setTextViewText(R.id.widget_balance_value, formatCurrency(balance))

                views.setTextViewText(R.id.widget_until_payout, amountUntilNextPayout(balance))
                views.setTextViewText(R.id.widget_status, "Licensed")
                views.setTextColor(R.id.widget_status, COLOR_UNLOCKED)

                // Redeem buttons direct to redeem endpoints
                views.setOnClickPendingIntent(R.id.btn_redeem_999, makeLaunchIntent(context, ROUTE_REDEEM_999, 4))
                views.setOnClickPendingIntent(R.id.btn_redeem_1999, makeLaunchIntent(context, ROUTE_REDEEM_1999, 5))
                views.setOnClickPendingIntent(R.id.btn_redeem_5000, makeLaunchIntent(context, ROUTE_REDEEM_5000, 6))
            } else {
                views.setTextViewText(R.id.widget_packs_value, "--")
                views.setTextViewText(R.id.widget_metrics_value, "--")
                views.setTextViewText(R.id.widget_sales_value, "--")
                views.setTextViewText(R.id.widget_earnings_value, "--")
                views.setTextViewText(R.id.widget_balance_value, "$0.00")

                views.setTextViewText(R.id.widget_until_payout, "$9.99 to go")
                views.setTextViewText(R.id.widget_status, "Unlicensed")
                views.setTextColor(R.id.widget_status, 0xFFFF8040.toInt())

                // Redeem buttons on unlicensed direct to the submit pack route
                views.setOnClickPendingIntent(R.id.btn_redeem_999, makeLaunchIntent(context, ROUTE_PACK_20, 4))
                views.setOnClickPendingIntent(R.id.btn_redeem_1999, makeLaunchIntent(context, ROUTE_PACK_20, 5))
                views.setOnClickPendingIntent(R.id.btn_redeem_5000, makeLaunchIntent(context, ROUTE_PACK_20, 6))
            }

            // Submit triggers
            views.setOnClickPendingIntent(R.id.widget_container, makeLaunchIntent(context, ROUTE_PACK_20, 0))
            views.setOnClickPendingIntent(R.id.btn_submit_pack, makeLaunchIntent(context, ROUTE_PACK_20, 1))

            // Add Metric trigger
            views.setOnClickPendingIntent(R.id.btn_add_metric, makeLaunchIntent(context, ROUTE_PACK_50, 2))

            // Cash out trigger
            views.setOnClickPendingIntent(R.id.btn_cashout, makeLaunchIntent(context, ROUTE_PACK_100, 3))

            // Reached only if every step above succeeded; the new RemoteViews replaces the
            // widget's previous content as a whole.
            appWidgetManager.updateAppWidget(appWidgetId, views)
        } catch (e: Exception) {
            Log.e("CreatorStatsWidget", "Widget update error", e)
        }
    }

    private fun isTierUnlocked(balance: Float, tier: Float): Boolean {
        return balance >= tier
    }

    /**
     * Returns the gap to the first threshold the balance is still below, formatted as currency.
     * For example, 12.50 is past 9.99 but under 19.99, so the result is "$7.49". A balance of
     * 50.00 or more returns "Available!". A negative balance falls into the first case and yields
     * more than $9.99.
     */
    private fun amountUntilNextPayout(balance: Float): String {
        val threshold1 = 9.99f
        val threshold2 = 19.99f
        val threshold3 = 50.00f

        return when {
            balance < threshold1 -> formatCurrency(threshold1 - balance)
            balance < threshold2 -> formatCurrency(threshold2 - balance)
            balance < threshold3 -> formatCurrency(threshold3 - balance)
            else -> "Available!"
        }
    }

    private fun formatCurrency(amount: Float): String {
        val format = NumberFormat.getCurrencyInstance(Locale.US)
        // A US currency format shows two decimals by default; lowering the maximum to 0 also
        // lowers the minimum, so 99.5 gives "$99.50" while 1234.56 rounds to "$1,235".
        format.maximumFractionDigits = if (amount < 100f) 2 else 0
        return format.format(amount)
    }

    private fun makeLaunchIntent(context: Context, route: String, requestCode: Int): PendingIntent {
        // getLaunchIntentForPackage returns null when the package has no launcher activity; in
        // that case the fallback names MainActivity in this package directly.
        var launchIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        if (launchIntent == null) {
            launchIntent = Intent(Intent.ACTION_MAIN).apply {
                setClassName(context, "${context.packageName}.MainActivity")
            }
        }

        // NEW_TASK is required to start an activity from a non-activity context. SINGLE_TOP hands
        // the intent to an existing top instance through onNewIntent instead of stacking a new
        // copy.
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        launchIntent.putExtra("widget_route", route)
        launchIntent.data = Uri.parse(route)

        // From Android 12 on, a PendingIntent must declare its mutability; FLAG_IMMUTABLE stops
        // the launcher from altering the route carried in the intent.
        return PendingIntent.getActivity(
            context,
            requestCode,
            launchIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }
}
