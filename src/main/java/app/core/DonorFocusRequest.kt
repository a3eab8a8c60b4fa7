package app.core

/** The donor field to move the focus to (the first one still missing). */
enum class DonorFocusRequest {
    Name,
    Email,
}
