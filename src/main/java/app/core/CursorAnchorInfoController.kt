package app.core

import android.graphics.Matrix
import android.view.inputmethod.CursorAnchorInfo

/**
 * Helper for computing and tracking composable coordinates for [ImeManager].
 */
@Serializer2
internal class CursorAnchorInfoController(
	private val rootPositionCalculator: LocalTransformer,
	private val inputMethodManager: ImeManager
) {

	/**
	 * Guards the cached state and flags; sendUpdate runs only while a caller holds this lock.
	 */
	private val lock = Any()

	/** Whether or not to report the insertion marker. For internal use only. */
	internal var includeInsertionMarker = false

	/** Whether or not to report character bounds. For internal use only. */
	internal var includeCharacterBounds = false

	/** Whether or not to report editor bounds. For internal use only. */
	internal var includeEditorBounds = false

	/** Whether or not to report line bounds. For internal use only. */
	internal var includeLineBounds = false

	/**
	 * True if an immediate update was requested and has not been sent yet.
	 */
	internal var updatePending = false

	/** True if the currently entered text should be continuously updated. */
	internal var monitoring = false

	/**
	 * These stay null until setTextFieldState runs. sendUpdate force-unwraps them, so they must be
	 * set together.
	 */
	private var textFieldValue: TextFieldContent? = null
	private var textLayoutResult: TextLayoutSnapshot? = null
	private var offsetMapping: OffsetTranslator? = null
	private var textFieldToRootTransform: (TransformMatrix) -> Unit = {}
	private var innerTextFieldBounds: Rect2? = null
	private var decorationBoxBounds: Rect2? = null

	// Preallocate these objects since we may get them on every frame and assemble the matrix.
	private val cursorAnchorInfoBuilder = CursorAnchorInfo.Builder()
	/**
	 * Filled in place by the text-field transform and then the root calculator before each update.
	 */
	private val matrixValues = TransformMatrix()

	// Instantiating the matrix doesn't do anything expensive, and we don't need multiple instances.
	private val matrix = Matrix()

	/**
	 * Clear the state of this object while leaving flags and observers in place.
	 */
	internal fun reset() {
		synchronized(lock) {
			textFieldValue = null
			offsetMapping = null
			textLayoutResult = null
			textFieldToRootTransform = {}
			innerTextFieldBounds = null
			decorationBoxBounds = null
		}
	}

	/**
	 * Stores the requested flags. If [immediate] is set, an update is sent right away when state is
	 * available; [monitor] enables updates on every state change.
	 */
	fun setRequestFlags(
		immediate: Boolean,
		monitor: Boolean,
		includeInsertionMarker: Boolean,
		includeCharacterBounds: Boolean,
		includeEditorBounds: Boolean,
		includeLineBounds: Boolean
	) {
		synchronized(lock) {
			this.includeInsertionMarker = includeInsertionMarker
			this.includeCharacterBounds = includeCharacterBounds
			this.includeEditorBounds = includeEditorBounds
			this.includeLineBounds = includeLineBounds
			if (immediate) {
				updatePending = true
				// With no state yet, the pending flag stays set, so the next setTextFieldState
				// sends the update.
				if (textFieldValue != null) {
					sendUpdate()
				}
			}
			// Assigned after any immediate send, so the new monitor setting only affects later
			// state changes.
			monitoring = monitor
		}
	}

	/**
	 * Compose the new [CursorAnchorInfo] and call into [ImeManager] to tell it about the new
	 * transform. Make sure not to call this unless we actually have all of the state collected
	 * cached.
	 *
	 * Called in [setTextFieldState] if an update is [updatePending] or [monitoring] is enabled.
	 */
	internal fun sendUpdate() {
		// Returning early leaves updatePending set, so the next state change retries the update.
		if (!inputMethodManager.isActive()) return
		// Order matters: the text-field-to-root transform is applied first, then the root position
		// calculator's.
		textFieldToRootTransform(matrixValues)
		rootPositionCalculator.applyLocalTransform(matrixValues)
		MatrixConversions.setFrom(matrix, matrixValues)
		inputMethodManager.updateCursorAnchorInfo(
			CursorAnchorInfoFactory.build(
				cursorAnchorInfoBuilder,
				textFieldValue!!,
				offsetMapping!!,
				textLayoutResult!!,
				matrix,
				innerTextFieldBounds!!,
				decorationBoxBounds!!,
				includeInsertionMarker = includeInsertionMarker,
				includeCharacterBounds = includeCharacterBounds,
				includeEditorBounds = includeEditorBounds,
				includeLineBounds = includeLineBounds
			)
		)
		// Cleared only after a send; monitoring alone still sends on every state change.
		updatePending = false
	}

	/**
	 * Set new text [textFieldValue] and new geometry objects for computing coordinates, and if an
	 * update is pending or monitoring is enabled, then call [sendUpdate].
	 */
	fun setTextFieldState(
		textFieldValue: TextFieldContent,
		offsetMapping: OffsetTranslator,
		textLayoutResult: TextLayoutSnapshot,
		textFieldToRootTransform: (TransformMatrix) -> Unit,
		innerTextFieldBounds: Rect2,
		decorationBoxBounds: Rect2
	) {
		synchronized(lock) {
			this.textFieldValue = textFieldValue
			this.offsetMapping = offsetMapping
			this.textLayoutResult = textLayoutResult
			this.textFieldToRootTransform = textFieldToRootTransform
			this.innerTextFieldBounds = innerTextFieldBounds
			this.decorationBoxBounds = decorationBoxBounds

			// Either flag triggers a send; all six fields were just set, so the force-unwraps in
			// sendUpdate hold.
			if (updatePending || monitoring) sendUpdate()
		}
	}
}
