package app.core

import android.view.ViewGroup

class Style02Holder(parent: ViewGroup, data: ShareStyleEntity) : ShareStyleHolder(parent, data)
