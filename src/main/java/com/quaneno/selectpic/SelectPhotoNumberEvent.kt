package com.quaneno.selectpic

/** Event of the photo picker's adapter: index 1 carries the number of chosen photos in objct. */
class SelectPhotoNumberEvent(var index: Int, var objct: Any?)
