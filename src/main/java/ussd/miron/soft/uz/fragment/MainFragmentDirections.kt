/*
 * Offers six factory methods, one for each navigation action that leaves the inbox destination.
 * Each returns a NavDirections that holds only an action id and no arguments. Because the
 * constructor is private, the companion is the only way in. Each call builds a new
 * ActionOnlyNavDirections that a NavController can navigate with.
 */
package ussd.miron.soft.uz.fragment

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import ussd.miron.soft.uz.R

class MainFragmentDirections private constructor() {
    companion object {
        fun actionInboxFragmentToUSSDCodeFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_inboxFragment_to_USSDCodeFragment)

        fun actionInboxFragmentToTariffFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_inboxFragment_to_tariffFragment)

        fun actionInboxFragmentToNetFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_inboxFragment_to_netFragment)

        fun actionInboxFragmentToServesFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_inboxFragment_to_servesFragment)

        fun actionInboxFragmentToMinuteFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_inboxFragment_to_minuteFragment)

        fun actionInboxFragmentToSmsFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_inboxFragment_to_smsFragment)
    }
}
