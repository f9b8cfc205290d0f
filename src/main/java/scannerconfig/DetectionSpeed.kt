package scannerconfig

/// NORMAL skips the frames that come while the throttle delay is pending.
enum class DetectionSpeed {
    NORMAL,
    UNRESTRICTED
}
