package pay2

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object ViewIds {
    const val btnCopyApi = R.id.btnCopyApi
    const val btnLogout = R.id.btnLogout
    const val ivAvatar = R.id.ivAvatar
    const val llApi = R.id.llApi
    const val llAvatar = R.id.llAvatar
    const val llDuration = R.id.llDuration
    const val llNickName = R.id.llNickName
    const val llPro = R.id.llPro
    const val tvAboutApi = R.id.tvAboutApi
    const val tvAccountTitle = R.id.tvAccountTitle
    const val tvApiAddress = R.id.tvApiAddress
    const val tvDurationEnd = R.id.tvDurationEnd
    const val tvEmailValue = R.id.tvEmailValue
    const val tvNickNameValue = R.id.tvNickNameValue
    const val tvProStatus = R.id.tvProStatus
    const val tvRegisterTimeValue = R.id.tvRegisterTimeValue
}
