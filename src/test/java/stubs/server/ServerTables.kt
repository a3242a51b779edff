package stubs.server

/** Tests read and seed the stand-in's tables (package-private in the server) through this. */
fun BackendServer.table(name: String): MutableList<MutableMap<String, Any?>> = store.table(name)

fun BackendServer.row(name: String, key: String, value: Any): MutableMap<String, Any?> = store.find(name, key, value)!!
