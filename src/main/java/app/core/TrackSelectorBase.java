/*
 * Maps a period's track groups onto renderers and hands the mapping to a subclass to pick tracks.
 * readSample gives each group to the renderer reporting the highest format support, collects
 * groups no renderer supports separately, records each renderer's per-track support flags and
 * mixed-MIME adaptation support, and wraps it all in a MappedTrackInfo. selectTracksInternal then
 * chooses, and the result carries that choice plus the mapping; setData stores a MappedTrackInfo
 * given from outside.
 */
package app.core;

import android.util.Pair;

import java.util.Arrays;
import java.util.Objects;

public abstract class TrackSelectorBase extends BaseRenderer {
    public MappedTrackInfo info;

    /**
     * Snapshot of the mapping: per renderer, its groups, support flags, mixed-MIME support, name
     * and track type, plus the unmapped groups. The constructor keeps the arrays it is given
     * rather than copying them.
     */
    public final static class MappedTrackInfo {

        public final TrackGroupArray trackGroupArrays[]; // one TrackGroupArray per rendererIndex
        public final int[][][] supportFlags; // indexed by rendererIndex, groupIndex, trackIndex
        public final int[] rendererCapabilities; // indexed by rendererIndex
        public final int[] rendererTrackTypes;  // target type of each rendererIndex
        public final String[] rendererNames;
        /**
         * Groups that no renderer was assigned.
         */
        public final TrackGroupArray unmappedTrackGroups;
        public final int rendererCount;

        public MappedTrackInfo(
                String[] rendererNames,
                int[] rendererTrackTypes,
                TrackGroupArray[] trackGroupArrays,
                int[] rendererCapabilities,
                int[][][] supportFlags,
                TrackGroupArray unmappedTrackGroups) {
            this.rendererNames = rendererNames;
            this.rendererTrackTypes = rendererTrackTypes;
            this.trackGroupArrays = trackGroupArrays;
            this.supportFlags = supportFlags;
            this.rendererCapabilities = rendererCapabilities;
            this.unmappedTrackGroups = unmappedTrackGroups;
            // The renderer count comes from the track-type array, so every per-renderer array is
            // indexed against that length.
            rendererCount = rendererTrackTypes.length;
        }

        public int getRendererCount() {
            return rendererCount;
        }

        public int getRendererType(int rendererIndex) {
            return rendererTrackTypes[rendererIndex];
        }

        public TrackGroupArray getTrackGroups(int rendererIndex) {
            return trackGroupArrays[rendererIndex];
        }

        /**
         * Support for switching among the group's playable tracks: only tracks at fixed support
         * level 4, plus level 3 when includeCapabilitiesExceededTracks is set, are passed on. If
         * none qualify, the empty selection yields the starting value 16 from getTrackSupport.
         */
        public int getAdaptiveSupport(int rendererIndex, int groupIndex, boolean includeCapabilitiesExceededTracks) {
            int trackCount = trackGroupArrays[rendererIndex].get(groupIndex).length;
            int[] trackIndices = new int[trackCount];
            int count = 0;
            // Collect the tracks whose format support level qualifies.
            for (int i = 0; i < trackCount; i++) {
                int fixedSupport = getFormatSupport(rendererIndex, groupIndex, i);
                if (fixedSupport == 4
                        || (includeCapabilitiesExceededTracks && fixedSupport == 3)) {
                    trackIndices[count++] = i;
                }
            }

            // Trims the index array to the tracks actually collected.
            trackIndices = Arrays.copyOf(trackIndices, count);
            return getTrackSupport(rendererIndex, groupIndex, trackIndices);
        }

        public int getTrackSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return supportFlags[rendererIndex][groupIndex][trackIndex];
        }

        /**
         * Takes the lowest adaptive support among the given tracks; if their sample MIME types
         * differ, the renderer's mixed-MIME value caps it too. For adaptive values 16 and 8 with
         * one MIME type the result is 8; with two MIME types and a renderer value of 0 it is 0.
         */
        public int getTrackSupport(int rendererIndex, int groupIndex, int[] trackIndices) {

            int handledTrackCount = 0;
            // Starting point that only Math.min lowers; returned unchanged for an empty index
            // array.
            int bestTrackSupport = 16;
            boolean multipleMimeTypes = false;
            String firstSampleMimeType = null;
            for (int i = 0; i < trackIndices.length; i++) {
                int trackIndex = trackIndices[i];
                String sampleMimeType =
                        trackGroupArrays[rendererIndex].get(groupIndex).getFormat(trackIndex).sampleMimeType;
                // The first track sets the reference MIME type and each later one is compared
                // against it, two null MIME types counting as equal.
                if (handledTrackCount++ == 0) {
                    firstSampleMimeType = sampleMimeType;
                } else {
                    multipleMimeTypes |= !Objects.equals(firstSampleMimeType, sampleMimeType);
                }
                int trackSupport = supportFlags[rendererIndex][groupIndex][trackIndex];
                bestTrackSupport = Math.min(bestTrackSupport, Renderer.getAdaptiveSupport(trackSupport));
            }
            return multipleMimeTypes
                    ? Math.min(bestTrackSupport, rendererCapabilities[rendererIndex])
                    : bestTrackSupport;
        }

        public TrackGroupArray getUnmappedTrackGroups() {
            return unmappedTrackGroups;
        }

        /**
         * Extracts the fixed format support level from one track's packed flags.
         */
        public int getFormatSupport(int rendererIndex, int groupIndex, int trackIndex) {
            return Renderer.getFormatSupport(getTrackSupport(rendererIndex, groupIndex, trackIndex));
        }
    }

    @Override
    public final void setData(Object info) {
        this.info = (MappedTrackInfo) info;
    }

    /**
     * Builds the mapping for one period and then delegates selection. Index renderers.length is an
     * extra slot for groups no renderer takes.
     */
    @Override
    public final TrackSelectorResult readSample(
            Renderer[] renderers, TrackGroupArray trackGroups, MediaSource.MediaPeriodId mediaPeriodId, SelectionParams timeline)
            throws ExoPlaybackException {

        int[] trackGroupCounts = new int[renderers.length + 1];

        // Each slot is sized for every group, since one renderer may take them all; the arrays are
        // trimmed later.
        TrackGroup[][] groupArrays = new TrackGroup[renderers.length + 1][];
        int[][][] formatSupport = new int[groupArrays.length][][];
        for (int i = 0; i < groupArrays.length; i++) {
            groupArrays[i] = new TrackGroup[trackGroups.length];
            formatSupport[i] = new int[trackGroups.length][];
        }
        // Queried once per renderer before mapping and later passed on as the renderers'
        // capabilities.
        int[] mixedMimeTypeSupports = getRendererTrackTypes(renderers);

        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
            TrackGroup trackGroup = trackGroups.get(groupIndex);
            // Determine which renderer should handle the track group.
            int assignedRendererIndex =
                    getBestRendererIndex(renderers, trackGroup, trackGroupCounts, trackGroup.type == 5);
            // Unmapped groups get an all-zero support array; mapped ones get the chosen renderer's
            // raw flags for each track.
            int[] rendererFormatSupports =
                    assignedRendererIndex == renderers.length
                            ? new int[trackGroup.length]
                            : getRendererSupportLevels(renderers[assignedRendererIndex], trackGroup);
            // The group goes into the next free slot of its renderer and the count advances,
            // keeping input order within each renderer.
            int trackGroupIndex = trackGroupCounts[assignedRendererIndex];
            groupArrays[assignedRendererIndex][trackGroupIndex] = trackGroup;
            formatSupport[assignedRendererIndex][trackGroupIndex] = rendererFormatSupports;
            trackGroupCounts[assignedRendererIndex]++;
        }

        TrackGroupArray[] rendererTrackGroups = new TrackGroupArray[renderers.length];
        String[] rendererNames = new String[renderers.length];
        int[] rendererTrackTypes = new int[renderers.length];
        // Trims each renderer's group and support arrays to the number of groups it actually got
        // and records its name and track type.
        for (int i = 0; i < renderers.length; i++) {
            int groupCount = trackGroupCounts[i];
            rendererTrackGroups[i] = new TrackGroupArray(ArrayUtil.nullSafeArrayCopy(groupArrays[i], groupCount));
            formatSupport[i] = ArrayUtil.nullSafeArrayCopy(formatSupport[i], groupCount);
            rendererNames[i] = renderers[i].getName();
            rendererTrackTypes[i] = renderers[i].getTrackType();
        }
        // The extra slot becomes the unmapped groups; its support-flag entry is left at full
        // length.
        int unassociatedTrackGroupCount = trackGroupCounts[renderers.length];
        TrackGroupArray unassociatedAudioGroups =
                new TrackGroupArray(ArrayUtil.nullSafeArrayCopy(groupArrays[renderers.length], unassociatedTrackGroupCount));
        int[] rendererCapabilities = mixedMimeTypeSupports;
        MappedTrackInfo currentMappedTrackInfo =
                new MappedTrackInfo(
                        rendererNames,
                        rendererTrackTypes,
                        rendererTrackGroups,
                        rendererCapabilities,
                        formatSupport,
                        unassociatedAudioGroups);

        // The subclass returns per-renderer configurations and selections, which buildTracks
        // combines with the mapping into the reported tracks.
        Pair<RendererConfiguration[], TrackSelection[]> result =
                selectTracksInternal(currentMappedTrackInfo, formatSupport, rendererCapabilities, mediaPeriodId, timeline);

        SelectedTracks rendererTracksSelection = TrackSelectionUtil.buildTracks(currentMappedTrackInfo, result.second);
        return new TrackSelectorResult(result.first, result.second, rendererTracksSelection, currentMappedTrackInfo);
    }

    /**
     * Implemented by subclasses to choose a configuration and a selection per renderer from the
     * mapping and support arrays.
     */
    public abstract Pair<RendererConfiguration[], TrackSelection[]> selectTracksInternal(
            MappedTrackInfo mappedTrackInfo,
            int[][][] rendererFormatSupports,
            int[] rendererMixedMimeTypeAdaptationSupport,
            MediaSource.MediaPeriodId mediaPeriodId,
            SelectionParams timeline)
            throws ExoPlaybackException;

    /**
     * Picks the renderer whose best fixed support level over the group's formats is highest, the
     * earliest winning a tie. For an image group, a later renderer with an equal score wins when
     * it has no groups yet and the current choice already has some. For scores [2, 4, 4] on a
     * non-image group the result is 1.
     */
    public static int getBestRendererIndex(
            Renderer[] renderers, TrackGroup group, int[] rendererTrackGroupCounts, boolean isImageGroup)
            throws ExoPlaybackException {
        // renderers.length means unmapped; since a renderer must beat a score of 0, a group every
        // renderer scores 0 for stays unmapped.
        int bestRendererIndex = renderers.length;
        int bestPrimaryTrackScore = 0;

        boolean bestRendererIndexHasNoMappedTrackGroup = true;
        for (int rendererIndex = 0; rendererIndex < renderers.length; rendererIndex++) {
            Renderer renderer = renderers[rendererIndex];
            int primaryTrackScore = 0;
            for (int formatIndex = 0; formatIndex < group.length; formatIndex++) {
                int trackScore = renderer.supportsFormat(group.getFormat(formatIndex));
                primaryTrackScore = Math.max(primaryTrackScore, Renderer.getFormatSupport(trackScore));
            }
            int assignedTrackGroupCount = rendererTrackGroupCounts[rendererIndex];
            boolean rendererHasNoMappedTrackGroup = assignedTrackGroupCount == 0;
            if (primaryTrackScore > bestPrimaryTrackScore
                    || (primaryTrackScore == bestPrimaryTrackScore
                    && isImageGroup
                    && !bestRendererIndexHasNoMappedTrackGroup
                    && rendererHasNoMappedTrackGroup)) {
                bestRendererIndex = rendererIndex;
                bestPrimaryTrackScore = primaryTrackScore;
                bestRendererIndexHasNoMappedTrackGroup = rendererHasNoMappedTrackGroup;
            }
        }
        return bestRendererIndex;
    }

    /**
     * Raw supportsFormat flags, one per track in group order.
     */
    public static int[] getRendererSupportLevels(Renderer renderer, TrackGroup group)
            throws ExoPlaybackException {
        int[] rendererTrackGroupSupport = new int[group.length];
        for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
            rendererTrackGroupSupport[trackIndex] = renderer.supportsFormat(group.getFormat(trackIndex));
        }
        return rendererTrackGroupSupport;
    }

    /**
     * Collects each renderer's supportsMixedMimeTypeAdaptation value, one per renderer.
     */
    public static int[] getRendererTrackTypes(Renderer[] renderers)
            throws ExoPlaybackException {
        int[] rendererTrackTypes = new int[renderers.length];
        for (int i = 0; i < renderers.length; i++) {
            rendererTrackTypes[i] = renderers[i].supportsMixedMimeTypeAdaptation();
        }
        return rendererTrackTypes;
    }

}
