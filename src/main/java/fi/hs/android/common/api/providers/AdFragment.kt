package fi.hs.android.common.api.providers

import androidx.fragment.app.Fragment

/** A page of ads shown between the pages of an edition. */
abstract class AdFragment : Fragment()
