/*
 * Shows the cart as a fragment under a toolbar with an up arrow. The fragment is added only on
 * first creation, so after recreation the restored one is kept. The up arrow finishes the activity
 * instead of navigating to a parent screen.
 */
package co.belvirex.app.cart.modules.cart

import android.os.Bundle
import co.belvirex.app.cart.databinding.ActivityCartBinding
import co.belvirex.app.modules.base.BaseActivity

/** The cart screen: a toolbar over the cart fragment. */
class CartActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityCartBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A null state means a fresh start; on recreation the fragment manager has already
        // restored CartFragment into the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(binding.container.id, CartFragment()).commit()
        }
    }

    /**
     * Closes this screen and returns true to mark the up action as handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
