package com.elmevel.airelationshiptoxicityanalyzer

import android.appwidget.AppWidgetManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// The home screen's part: makes the widget as a launcher does, prints what it shows, then clicks
// each button and prints the route that it opens. Run it with the README's start command.
@RunWith(RobolectricTestRunner::class)
class CreatorStatsWidgetExample {
    private val context = RuntimeEnvironment.getApplication()

    private fun name(view: View) = context.resources.getResourceEntryName(view.id)

    private fun show(view: View) {
        if (view is TextView && view !is Button) {
            println("${name(view)}: ${view.text}")
        } else if (view is ViewGroup) {
            for (i in 0 until view.childCount) show(view.getChildAt(i))
        }
    }

    private fun click(view: View) {
        if (view.hasOnClickListeners()) {
            view.performClick()
            println("${name(view)} opens ${shadowOf(context).nextStartedActivity.getStringExtra("widget_route")}")
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) click(view.getChildAt(i))
        }
    }

    @Test
    fun run() {
        val manager = shadowOf(AppWidgetManager.getInstance(context))
        val widget = manager.getViewFor(manager.createWidget(CreatorStatsWidget::class.java, R.layout.creator_stats_widget))
        show(widget)
        click(widget)
    }
}
