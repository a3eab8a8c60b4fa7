package com.ralterix.lib.dialog
