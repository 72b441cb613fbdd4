package app.collect

// The values of one header in the order they were added, duplicates included.
class HeaderValues(expectedSize: Int) : ArrayList<String>(expectedSize), ValueBuilder
