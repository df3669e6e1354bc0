package fi.hs.android.inapppurchase.ui

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

/** The feedback of a completed purchase: the subscription is now in force; its button closes it. */
class InAppPurchaseFeedbackActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.iap_feedback_success_fragment)
        requireViewById<View>(R.id.iap_feedback_close).setOnClickListener { finish() }
    }

    companion object {
        /** The completed purchase's token. */
        const val PURCHASE_TOKEN = "purchaseToken"
    }
}
