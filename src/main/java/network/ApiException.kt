package network

/**
 * A failed request: the server's status (or a local code such as -1 for a lost connection) and
 * its message.
 */
class ApiException(val errCode: Int, override val message: String?) : RuntimeException(message)
