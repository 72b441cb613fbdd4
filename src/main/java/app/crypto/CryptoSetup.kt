/*
 * Declares an empty class with no fields, methods or state.
 */
package app.crypto

class CryptoSetup
