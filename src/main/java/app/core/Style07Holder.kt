package app.core

import android.view.ViewGroup

class Style07Holder(parent: ViewGroup, data: ShareStyleEntity) : ShareStyleHolder(parent, data)
