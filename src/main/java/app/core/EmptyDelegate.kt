package app.core

/**
 * 默认空实现
 */
class EmptyDelegate: Interaction
