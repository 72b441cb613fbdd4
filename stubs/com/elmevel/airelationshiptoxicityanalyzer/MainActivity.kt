package com.elmevel.airelationshiptoxicityanalyzer

import android.app.Activity

// Stand-in for the app's Flutter activity, which reads the widget_route extra; the Flutter
// engine is a host that no registry serves.
class MainActivity : Activity()
