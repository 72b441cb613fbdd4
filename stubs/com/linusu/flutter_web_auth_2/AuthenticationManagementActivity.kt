package com.linusu.flutter_web_auth_2

import android.app.Activity

// Stand-in for the flutter_web_auth_2 plug-in's Activity, which no registry serves.
class AuthenticationManagementActivity : Activity()
