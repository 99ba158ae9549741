package dravetra

import android.view.View
import contract.ContractResult

class ThrottledClickListener(private val doSth: () -> ContractResult) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Clicks ClickThrottle judges too fast are dropped; doSth's result is ignored.
        if (ClickThrottle.isFastClick()) {
            return
        }
        doSth()
    }
}
