/*
 * Runs the wrapped action on each click unless ClickThrottle.isFastClick returns true, which drops
 * that click.
 */
package dravetra

import android.view.View
import kotlin.Unit as ContractResult
import utils.ClickUtils as ClickThrottle

class ThrottledClickListener(private val doSth: () -> ContractResult) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (ClickThrottle.isFastClick()) {
            return
        }
        doSth()
    }
}
