package network

/**
 * Marks a Retrofit service interface that ApiClientFactory builds.
 */
interface HttpApi
