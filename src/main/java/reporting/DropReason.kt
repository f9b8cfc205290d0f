package reporting

/// Why events were dropped, stored as its ordinal.
enum class DropReason {
    MESSAGE_TOO_OLD
}
