package stubs.server

/** Test access to the backend stand-in's store: a row the backend's own admin would add. */
fun BackendServer.addRow(table: String, vararg values: Pair<String, Any?>) {
    store.insert(table, linkedMapOf(*values))
}
