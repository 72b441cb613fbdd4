/*
 * An empty class: it holds no state and defines no behavior.
 */
package app.media

class Session
