package res

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object AgreementRes {
    const val flavored_agreement_html = R.string.flavored_agreement_html
}
