// Stand-in for the host SDK's language entity (com.dosmono.universal.entity.language).
package com.dosmono.universal.entity.language

data class Language(var id: Int = 0)
