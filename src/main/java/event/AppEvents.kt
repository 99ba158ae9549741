package event

/** The home configuration was fetched anew. */
class HomeConfigEvent

/** WeChat Pay's answer code, for the web page that started the payment. */
class WxPayRespEvent(val respCode: Int)
