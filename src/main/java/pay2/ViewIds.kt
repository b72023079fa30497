package pay2

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object ViewIds {
    const val btLogin = R.id.btLogin
    const val btNext = R.id.btNext
    const val btSend = R.id.btSend
    const val btnCopyApi = R.id.btnCopyApi
    const val etCaptcha = R.id.etCaptcha
    const val etCaptchaLayout = R.id.etCaptchaLayout
    const val etEmail = R.id.etEmail
    const val etInput = R.id.etInput
    const val etInputNickname = R.id.etInputNickname
    const val etLayoutNickname = R.id.etLayoutNickname
    const val etPasswordLayout = R.id.etPasswordLayout
    const val tvForgot = R.id.tvForgot
    const val tvTip = R.id.tvTip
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
