package event

/** The home configuration was fetched anew. */
class HomeConfigEvent

/** WeChat Pay's answer code, for the web page that started the payment. */
class WxPayRespEvent(val respCode: Int)

/** The user cancelled the account (web pages hear it as a login change). */
class AccountCancelEvent
