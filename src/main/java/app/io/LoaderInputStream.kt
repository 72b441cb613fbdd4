package app.io

import java.io.FilterInputStream
import java.io.InputStream

// The loaded data, read as a stream.
class LoaderInputStream(data: InputStream) : FilterInputStream(data)
