package app.core

import android.view.ViewGroup

class Style05Holder(parent: ViewGroup, data: ShareStyleEntity) : ShareStyleHolder(parent, data)
