package app.core

// Posted on AppEventBus once a group is deleted, so the open group screens close or refresh.
class GroupDeletedEvent
