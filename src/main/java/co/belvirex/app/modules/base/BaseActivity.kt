package co.belvirex.app.modules.base

import androidx.appcompat.app.AppCompatActivity

/** The app's activities: a toolbar activity on the store theme. */
abstract class BaseActivity : AppCompatActivity()
