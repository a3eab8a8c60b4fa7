package com.beltelix.app.wedevotebible.constants
