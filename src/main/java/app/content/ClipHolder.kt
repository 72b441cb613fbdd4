package app.content

import app.support.TaggedHolder

// A built ContentInfo: compat is its kind 15 holder.
class ClipHolder(val compat: TaggedHolder)
