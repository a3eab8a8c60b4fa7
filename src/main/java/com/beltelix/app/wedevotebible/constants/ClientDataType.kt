/*
 * Lists app events such as lifecycle changes, push and language updates, user switches and
 * incoming messages. Each event has a fixed snake_case string in value.
 */
package com.beltelix.app.wedevotebible.constants

enum class ClientDataType(val value: String) {
    Empty("empty"),
    AppLaunched("app_launched"),
    AppBecomeInactive("app_become_inactive"),
    AppBecomeActive("app_become_active"),
    CftStatusChanged("cft_status_changed"),
    PushTokenGot("push_token_got"),
    PushAllowChanged("push_allow_changed"),
    LanguageChanged("language_changed"),
    UserChanged("user_changed"),
    /**
     * The string writes websocket as one word, so it is not a word-by-word snake_case form of the
     * name.
     */
    WebSocketConnected("websocket_connected"),
    GotSystemNotificationMessage("got_system_notification_message"),
    GotGroupChangeHintMessage("got_group_change_hint_message"),
    GotDialogPopupMessage("got_dialog_popup_message"),
    AppEnteredForeground("app_entered_foreground"),
    AppEnteredBackground("app_entered_background")
}
