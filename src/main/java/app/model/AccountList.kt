/*
 * Holds a nullable list of accounts; OnlineStateManager posts one after caching states.
 */
package app.model

class AccountList(var accounts: List<String>?)
