package com.beltelix.app.wedevotebible.constants

/** The kinds of server data a sync module takes, by the name the server's API status list gives them. */
enum class ApiType(val value: String) {
    SystemParameter("SystemParameter"),
    SystemDictionary("SystemDictionary"),
    SystemString("SystemString"),
    SystemMessage("SystemMessage"),
    FeedbackMessage("FeedbackMessage"),
    UserRecords("UserRecords"),
    V3HomeWidget("V3HomeWidget"),
    V3HomeWidgetContainer("V3HomeWidgetContainer"),
    V3HomeWidgetVersion("V3HomeWidgetVersion"),
    V3PageContainer("V3PageContainer"),
    ResourceType("ResourceType"),
    ResourceCategory("ResourceCategory"),
    ResourceSeries("ResourceSeries"),
    PublicResource("PublicResource"),
    Purchase("Purchase"),
    UserResource("UserResource"),
    TrialResource("TrialResource"),
    UpdatedTrialResource("UpdatedTrialResource"),
    PlanCategory("PlanCategory"),
    Plan("Plan"),
    AudioCategory("AudioCategory"),
    AudioAlbum("AudioAlbum"),
    Audio("Audio"),
}
