package app.core

// Posted on the event bus once a group's ownership has been handed to another member.
class GroupOwnerTransferredEvent
